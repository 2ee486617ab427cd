/*
 * Re-reads a map from the source's current value and looks up its entry by a stable key, logging a
 * null map when reportErrors is set.
 */
package com.intellij.lang.typescript.tsc.refreshable

internal class TscObjectMapEntryPointer<S : Any, K: Any, O>(
    override val source: TscRefreshableObject<S>,
    val valueProvider: (S) -> Map<K, O>?,
    val key: K,
): TscObjectPointer<S, O> {
    override fun getValue(reportErrors: Boolean): O? {
        val _source = source.value
        val map = valueProvider(_source)

        if (map == null && reportErrors) {
            TscRefreshableObject.logError {
                "Value provider $valueProvider on source object ${source} with value\n${_source}\n" +
                            "returned `null` in TscObjectMapEntryPointer:\n$this."
            }
        }

        // Both a null map and a missing key give null.
        return map?.get(key)
    }

    /**
     * Marks refresh errors as ignorable when the key, as a TypeKey's symbol or as a SymbolKey, has
     * the escaped name toLocaleString.
     */
    override fun shouldIgnoreErrorRefreshing() =
        (key as? TypeKey)?.symbol?.escapedName == "toLocaleString" ||
        (key as? SymbolKey)?.escapedName == "toLocaleString"

    override fun toString(): String =
        "TscObjectMapEntryPointer(\nkey=$key,\nmap=${valueProvider(source.value)}\n)"
}
