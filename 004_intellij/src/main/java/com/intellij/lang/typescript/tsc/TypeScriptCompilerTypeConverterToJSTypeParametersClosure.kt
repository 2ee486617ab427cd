/*
 * Function object returning a signature's parameter symbols. toJSType(signature) passes it to
 * getSymbols to build the parameter types.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.Signature

// Reference to Signature::parameters
internal object TypeScriptCompilerTypeConverterToJSTypeParametersClosure : (Signature) -> List<Symbol>? {
  override fun invoke(signature: Signature): List<Symbol>? = signature.parameters
}
