/*
 * Function object returning a signature's resolved return type. toJSType(signature) passes it to
 * tryGetType for the function's return type.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Type

// Reference to Signature::resolvedReturnType
internal object TypeScriptCompilerTypeConverterToJSTypeReturnTypeClosure : (Signature) -> Type? {
  override fun invoke(signature: Signature): Type? = signature.resolvedReturnType
}
