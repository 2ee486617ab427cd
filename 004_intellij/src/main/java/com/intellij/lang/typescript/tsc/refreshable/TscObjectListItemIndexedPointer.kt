/*
 * Re-reads a list from the source's current value and picks one item by index, trusting that index
 * only while the list keeps its original size.
 */
package com.intellij.lang.typescript.tsc.refreshable

internal class TscObjectListItemIndexedPointer<S : Any, T> (
    override val source: TscRefreshableObject<S>,
    val valueProvider: (S) -> List<T>?,
    val initialSize: Int,
    val index: Int,
): TscObjectPointer<S, T> {
    override fun getValue(reportErrors: Boolean): T? {
        val newList = valueProvider(source.value)

        if (newList == null && reportErrors) {
            TscRefreshableObject.logError {
                "Value provider $valueProvider on source object:\n$source\n" +
                        "returned `null` in TscObjectListItemIndexedPointer:\n$this."
            }
        }

        // A size change means positions may have shifted, so the result is null; for example,
        // initialSize 3 with a new list of 4 gives null.
        return if (newList != null && newList.size == initialSize) {
            newList[index]
        } else {
            null
        }
    }

    override fun toString(): String =
        "TscObjectListItemIndexedPointer(index=$index,value=${valueProvider(source.value)})"
}
