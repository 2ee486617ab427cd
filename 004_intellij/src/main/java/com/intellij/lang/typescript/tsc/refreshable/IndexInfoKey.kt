/*
 * Identifies an index info by its key type and optional declaration pair of position and string,
 * comparing by value and caching its hash in a mutable field.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position

internal class IndexInfoKey(
    val keyType: TypeKey,
    val declaration: Pair<Position?, String?>?,
) {
    private var hashCode = 0

    override fun hashCode(): Int {
        if (hashCode == 0) {
            var result = keyType.hashCode()
            result = 31 * result + (declaration?.hashCode() ?: 0)
            // Zero marks the cache as empty, so a computed zero is stored as 1; otherwise it would
            // be recomputed on every call.
            if (result == 0) result = 1
            hashCode = result
        }

        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
                other is IndexInfoKey &&
                other.keyType == keyType &&
                other.declaration == declaration
    }

    override fun toString(): String = buildString {
        append("SymbolKey(hashCode=$hashCode,")
        append("keyType=$keyType,")
        // Prints the cached field, which still reads 0 if hashCode() has not been called yet.
        if (declaration != null) append("declaration=\n${declaration}\n")
        append(")")
    }
}
