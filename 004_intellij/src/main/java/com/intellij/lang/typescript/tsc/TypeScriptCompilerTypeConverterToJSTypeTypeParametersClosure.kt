/*
 * Function object returning a signature's type parameters. toJSType(signature) passes it to
 * tryGetTypesOrdered, then converts each result into a generic declaration.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.TypeParameter
import com.intellij.lang.typescript.tsc.gen.Signature

// Reference to Signature::typeParameters
internal object TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure : (Signature) -> List<TypeParameter>? {
  override fun invoke(signature: Signature): List<TypeParameter>? = signature.typeParameters
}
