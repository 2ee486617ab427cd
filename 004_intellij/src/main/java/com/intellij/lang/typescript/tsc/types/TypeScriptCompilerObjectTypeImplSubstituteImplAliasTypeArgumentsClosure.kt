/*
 * Returns an ObjectType's aliasTypeArguments through a singleton function object, and returns null
 * when they are absent.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplSubstituteImplAliasTypeArgumentsClosure : (ObjectType) -> List<Type>? {
    override fun invoke(type: ObjectType): List<Type>? = type.aliasTypeArguments
}
