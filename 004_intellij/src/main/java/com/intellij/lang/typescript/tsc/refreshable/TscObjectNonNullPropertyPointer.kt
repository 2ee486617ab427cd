/*
 * Every read applies the provider to the source's current value, with no error logging, for
 * properties typed as always present.
 */
package com.intellij.lang.typescript.tsc.refreshable

internal class TscObjectNonNullPropertyPointer<S : Any, T>(
    override val source: TscRefreshableObject<S>,
    val valueProvider: (S) -> T,
): TscObjectPointer<S, T> {
    override fun getValue(reportErrors: Boolean): T = valueProvider(source.value)
    override fun toString(): String = "TscObjectNonNullPropertyPointer(value=${valueProvider(source.value)})"
}
