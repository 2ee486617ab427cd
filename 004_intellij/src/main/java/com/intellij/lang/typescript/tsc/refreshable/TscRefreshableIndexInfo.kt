/*
 * Refreshable wrapper for an index info that takes its type checker context from the pointer's
 * source object, both at construction and after each refresh, and exposes its declaration as a
 * fresh declaration.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

class TscRefreshableIndexInfo internal constructor(
    initialValue: IndexInfo,
    tscObjectPointer: TscObjectPointer<*, IndexInfo>,
): TscRefreshableObject<IndexInfo>(
    initialValue, tscObjectPointer
) {
    /**
     * Volatile, so a context replaced in onRefreshed is seen by other threads.
     */
    @Volatile
    override var ideTypeCheckerContext: TypeScriptServerTypeCheckerContext

    init {
        // The pointer must have a non-null source; the !! throws otherwise.
        val source = tscObjectPointer.source!!
        ideTypeCheckerContext = source.ideTypeCheckerContext
    }

    /**
     * `declaration` can be null;
     * it may not always be present.
     */
    val declaration: TscFreshDeclaration?
        get() = freshValue.declaration?.asFreshDeclaration()

    override fun onRefreshed() {
        val source = tscObjectPointer.source!!
        ideTypeCheckerContext = source.ideTypeCheckerContext
    }

    /**
     * Any new value counts as equivalent to the old one.
     */
    override fun areEquivalent(oldValue: IndexInfo, newValue: IndexInfo): Boolean {
        return true
    }
}
