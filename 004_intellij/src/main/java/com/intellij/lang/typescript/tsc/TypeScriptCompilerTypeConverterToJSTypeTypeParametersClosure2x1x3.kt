/*
 * Function object returning a type parameter's default. toJSType(signature) uses it only when the
 * resolved default type is null.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeParameter

// Reference to TypeParameter::default
internal object TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure2x1x3 : (TypeParameter) -> Type? {
  override fun invoke(typeParameter: TypeParameter): Type? = typeParameter.default
}
