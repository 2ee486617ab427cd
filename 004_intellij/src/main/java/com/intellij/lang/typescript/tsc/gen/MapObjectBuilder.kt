/*
 * Builds a string-keyed map in insertion order: updateData gives the updater a modifier that
 * writes straight into data, and createInitialObject returns that same map, so later writes show
 * through it.
 */
package com.intellij.lang.typescript.tsc.gen

internal class MapObjectBuilder: ObjectBuilder<String, Map<String, *>>() {

    val data: MutableMap<String, Any?> = LinkedHashMap()

    override fun createInitialObject(): Map<String, Any?> {
        return data
    }

    override fun updateData(maxNewEntries: Int, updater: (TscDataMapModifier<String>) -> Unit) {
        updater(object: TscDataMapModifier<String> {
            override fun set(key: String, value: Any?) {
                data[key] = value
            }

            override fun getEntries(): Set<MutableMap.MutableEntry<String, Any?>> {
                return data.entries
            }
        })
    }

    /**
     * Keys are used as property names unchanged.
     */
    override fun getPropertyByKey(key: String): String {
        return key
    }
}
