/*
 * Every read applies the provider to the source's current value and passes a null result straight
 * through without logging.
 */
package com.intellij.lang.typescript.tsc.refreshable

internal class TscObjectNullablePropertyPointer<S : Any, T>(
    override val source: TscRefreshableObject<S>,
    val valueProvider: (S) -> T?,
): TscObjectPointer<S, T> {
    override fun getValue(reportErrors: Boolean): T? = valueProvider(source.value)
    override fun toString(): String = "TscObjectNullablePropertyPointer(value=${valueProvider(source.value)})"
}
