/*
 * Function object returning a type parameter's resolved default type. toJSType(signature) tries it
 * first when building a generic's default.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeParameter

// Reference to TypeParameter::resolvedDefaultType
internal object TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure2x1x2 : (TypeParameter) -> Type? {
  override fun invoke(typeParameter: TypeParameter): Type? = typeParameter.resolvedDefaultType
}
