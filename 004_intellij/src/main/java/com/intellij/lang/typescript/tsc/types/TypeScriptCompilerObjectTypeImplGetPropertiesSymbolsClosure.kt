/*
 * Returns an ObjectType's properties as a singleton function object and passes a null result
 * straight through.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplGetPropertiesSymbolsClosure : (ObjectType) -> List<Symbol>? {
    override fun invoke(type: ObjectType): List<Symbol>? = type.properties
}
