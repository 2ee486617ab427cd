/*
 * Contract for deriving a value again from a refreshable source object on demand.
 */
package com.intellij.lang.typescript.tsc.refreshable

interface TscObjectPointer<S : Any, T> {
    val source: TscRefreshableObject<S>?

    fun getValue(reportErrors: Boolean): T?
    fun shouldIgnoreErrorRefreshing(): Boolean = false
    override fun toString(): String
}
