/*
 * Turns a built-up data map into a finished object and reuses the result on later calls. Nested
 * builders in the entries, alone or inside lists, are built in turn with the same context and
 * cache. Each object gets an ideTypeCheckerContext entry that fits its kind. Types with an id are
 * shared through cache.types.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.TypeScriptCompilerCheckerTransferredData

abstract class ObjectBuilder<K, T> {

    private var createdObject: T? = null

    protected abstract fun createInitialObject(): T

    abstract fun updateData(maxNewEntries: Int, updater: TscDataMapModifier<K>.() -> Unit)

    abstract fun getPropertyByKey(key: String): K?

    fun build(typeCheckerContext: TypeScriptServerTypeCheckerContext, cache: TypeScriptCompilerCheckerTransferredData): T {
        // Return the result saved by an earlier call so one builder never yields two objects.
        this.createdObject?.let { return it }

        val obj = createInitialObject()

        var typeId: Int? = null
        if (obj is TypeBase) {
            val typeId1 = obj.data[TypeObjectProperty.id] as? Int
            typeId = typeId1
            if (typeId1 != null) {
                // A type already cached under this id is returned as is, and the new object's data
                // is left unfilled.
                val type = cache.types[typeId1]
                if (type != null) {
                    this.createdObject = type as T
                    return type
                }
            }
        }

        // Saved before the entries are resolved, so a nested builder that leads back here gets obj
        // and the build does not recurse forever.
        createdObject = obj

        // The 1 leaves room for the single context entry added below.
        updateData(1) {

            if (obj is SymbolImpl) {
                this[SymbolObjectProperty.ideTypeCheckerContext] = typeCheckerContext
            } else if (obj is TypeBase) {
                this[TypeObjectProperty.ideTypeCheckerContext] = typeCheckerContext
            } else if (obj is NodeBase) {
                // Among nodes, only source files get the context entry.
                if (obj.isSourceFile()) {
                    this[NodeObjectProperty.ideTypeCheckerContext] = typeCheckerContext
                }
            } else if (obj is SignatureImpl) {
                this[SignatureObjectProperty.ideTypeCheckerContext] = typeCheckerContext
            }

            for (datum in getEntries()) {
                val value = datum.value

                // Nested builders are replaced by their built objects; list elements are replaced
                // in place, and `!!` throws if a nested build returns null.
                if (value is ObjectBuilder<*, *>) {
                    datum.setValue(value.build(typeCheckerContext, cache))
                } else if (value is ArrayList<*>) {
                    val list = value as ArrayList<Any?>
                    for ((index, element) in value.withIndex()) {
                        if (element is ObjectBuilder<*, *>) {
                            list[index] = element.build(typeCheckerContext, cache)!!
                        }
                    }
                }
            }
        }

        // cache object
        if (obj is TypeBase) {
            // Only types that have a body are cached; if another build already stored this id,
            // that object wins and is returned instead of obj.
            if (typeId != null && obj.hasTypeBody()) {
                val type = cache.types.putIfAbsent(typeId, obj)
                if (type != null) {
                    this.createdObject = type as T
                    return type
                }
            }

        }

        return obj
    }
}
