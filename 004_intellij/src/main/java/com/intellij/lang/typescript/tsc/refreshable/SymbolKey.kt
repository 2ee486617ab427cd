/*
 * Identifies a symbol by its escaped name and set of declaration pairs of position and string,
 * comparing by value and caching its hash in a mutable field.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position

internal class SymbolKey(
    val escapedName: String?,
    val declarations: Set<Pair<Position?, String?>>?,
) {
    private var hashCode = 0

    override fun hashCode(): Int {
        if (hashCode == 0) {
            var result = escapedName?.hashCode() ?: 0
            // Set hashing ignores element order, so the same declarations in any order give the
            // same key.
            result = 31 * result + (declarations?.hashCode() ?: 0)
            // Zero marks the cache as empty, so a computed zero is stored as 1.
            if (result == 0) result = 1
            hashCode = result
        }

        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
                other is SymbolKey &&
                other.escapedName == escapedName &&
                other.declarations== declarations
    }

    override fun toString(): String = buildString {
        append("SymbolKey(hashCode=$hashCode,")
        if (escapedName != null) append("escapedName=${escapedName},")
        if (declarations != null) append("declarations=\n${declarations}\n")
        append(")")
    }
}
