package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Signature

// Reference to Signature::parameters
internal object TypeScriptCompilerTypeConverterToJSTypeParametersClosure : (Signature) -> List<*>? {
  /**
   * Returns the signature's parameter list unchanged; null passes through, so callers must handle
   * it.
   */
  override fun invoke(signature: Signature): List<*>? = signature.parameters
}
