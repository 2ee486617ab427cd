/*
 * Exposes ObjectType.properties as a stateless function object and returns null whenever the
 * properties are null.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure : (ObjectType) -> List<Symbol>? {
    override fun invoke(type: ObjectType): List<Symbol>? = type.properties
}
