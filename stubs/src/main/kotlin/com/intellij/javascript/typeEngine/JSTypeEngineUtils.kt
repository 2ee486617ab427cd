// Stand-in for the JavaScript language core: the types that the TypeScript type engine gives elements.
package com.intellij.javascript.typeEngine

import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.psi.resolve.JSServicePoweredTypeEngineEvaluator
import com.intellij.psi.PsiElement

object JSTypeEngineUtils {
  /** The type that the service gives [element]; none when no service gives one. */
  fun getTSType(element: PsiElement): TSType? = JSServicePoweredTypeEngineEvaluator.getTSTypeFromService(element)
}
