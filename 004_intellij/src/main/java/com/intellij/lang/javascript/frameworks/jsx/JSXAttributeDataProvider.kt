/*
 * Describes a JSX attribute: its dialect, language-service availability, declaring element, type
 * and weak-resolve flag.
 */
package com.intellij.lang.javascript.frameworks.jsx

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.psi.JSType
import com.intellij.psi.PsiElement

interface JSXAttributeDataProvider {
  val dialect: DialectOptionHolder?

  val isLanguageServiceAvailable: Boolean

  val declaration: PsiElement?

  val jSType: JSType?

  val isWeakResolve: Boolean
}
