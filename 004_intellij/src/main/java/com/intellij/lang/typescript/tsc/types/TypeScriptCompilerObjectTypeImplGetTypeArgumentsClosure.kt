/*
 * Reads a TypeReference's resolvedTypeArguments through a singleton function object; a null value
 * is returned as is.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeReference

internal object TypeScriptCompilerObjectTypeImplGetTypeArgumentsClosure : (TypeReference) -> List<Type>? {
    override fun invoke(type: TypeReference): List<Type>? = type.resolvedTypeArguments
}
