package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.SourceFile
import com.intellij.lang.typescript.tsc.gen.TscDataMap

/**
 * A type-safe declaration wrapper,
 * designed to differentiate freshly acquired declarations from potentially outdated ones.
 * While outdated declarations can be refreshed, retrieving a SourceFile may not be guaranteed.
 *
 * When retrieving a declaration from a symbol, the returned type should be TscFreshDeclaration,
 * instead of the standard Declaration, which may not be up-to-date.
 */
sealed interface TscFreshDeclaration: Declaration {
    /**
     * Narrows the data map to node properties so fresh declarations expose the same backing store
     * as plain ones.
     */
    override val data: TscDataMap<NodeObjectProperty>

    /**
     * Tries to convert the supplied Declaration to a SourceFile,
     * returns null if it cannot be obtained.
     */
    fun asSourceFile(): SourceFile?
}
