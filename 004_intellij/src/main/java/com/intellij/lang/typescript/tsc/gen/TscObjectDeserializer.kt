/*
 * Turns tsc JSON into builders and plain values. An object holding an id reference resolves to a
 * builder already registered in idToObject. Any other object is matched by ideObjectType or by its
 * shape to a factory and wrapped in a builder. That builder is registered in id order and filled
 * from its non-metadata keys, whose values are deserialized recursively. A reference can be
 * resolved only after its object has been registered.
 */
package com.intellij.lang.typescript.tsc.gen

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.openapi.components.service

internal object TscObjectDeserializer : TscElementDeserializer<Any> {

    override fun deserialize(data: JsonElement, idToObject: MutableList<ObjectBuilder<*, *>>): Any {
        return if (data is JsonObject) {
            if (data.has("ideObjectIdRef")) {
                // The reference is a plain index into idToObject, so ideObjectIdRef 3 yields the
                // fourth registered builder.
                val ideObjectId = (data["ideObjectIdRef"] as JsonPrimitive).asInt
                idToObject[ideObjectId]
            }
            else {
                createBuilderOrValue(data, idToObject) ?: Unit
            }
        }
        else {
            // Non-object elements are passed through the default deserializer, and its result
            // is returned (Unit when it yields null).
            DefaultTscElementDeserializer.deserialize(data, idToObject) ?: Unit
        }
    }

    private fun createBuilderOrValue(data: JsonObject, idToObject: MutableList<ObjectBuilder<*, *>>): Any? {
        val objectType = data["ideObjectType"]?.asString

        if (objectType == "Map") {
            return MapObjectBuilder().also { saveProperties(it, data, idToObject) }
        }

        val factory = when (objectType) {
            "SymbolObject" -> SymbolObjectFactory
            "NodeObject", "IdentifierObject", "SourceFileObject", "PrivateIdentifierObject", "TokenObject" -> NodeObjectFactory
            "TypeObject" -> TypeObjectFactory
            "SignatureObject" -> SignatureObjectFactory
            "IndexInfo" -> IndexInfoObjectFactory
            "SymbolLinks" -> SymbolLinksObjectFactory
            else -> {
                // Objects without a known type are matched by shape: negative plus base10Value
                // selects the big-integer factory, and exactly the two keys start and end become a
                // range.
                if (data.has("negative") && data.has("base10Value")) {
                    PseudoBigIntPropertyFactory
                }
                else if (data.has("start") && data.has("end") && data.size() == 2) return deserializeRange(data)
                else {
                    if (objectType != null) {
                        // report only objects carrying non-"ide" keys
                        if (data.keySet().any { !it.startsWith("ide") }) {
                            service<TypeScriptCompilerServiceStatisticsCollector>().unknownClassReceived(objectType)
                        }
                    }
                    return null
                }
            }
        }
        return TscObjectBuilder(factory).also { saveProperties(it, data, idToObject) }
    }

    private fun <K> saveProperties(builder: ObjectBuilder<K, *>, data: JsonObject, idToObject: MutableList<ObjectBuilder<*, *>>) {
        val objectId = (data["ideObjectId"] as? JsonPrimitive)?.asInt
        if (objectId != null) {
            // Ids must arrive consecutively from zero, so the object with id 2 must be the third
            // builder registered; a gap or a reordering throws. Objects without an id are still
            // appended and take a slot.
            if (objectId != idToObject.size) throw RuntimeException("Wrong order")
        }
        // Registering before filling lets values nested inside this object refer back to it by id.
        idToObject.add(builder)
        // Metadata keys are excluded, so the count matches the entries that can be written.
        val dataEntriesSize = data.keySet().count { !skipKey(it) }
        builder.updateData(dataEntriesSize) {
            data.entrySet().forEach { (key, value) ->
                if (!skipKey(key)) {
                    val propKey = builder.getPropertyByKey(key)
                    val deserializer = DefaultTscElementDeserializer
                    val propValue = deserializer.deserialize(value, idToObject)
                    // Keys with no matching property and values that deserialize to null are
                    // dropped without a report here.
                    if (propKey != null && propValue != null) {
                        set(propKey, propValue)
                    }
                }
            }
        }
    }

    private fun skipKey(key: String) = key == "ideObjectType" || key == "ideObjectId" || key == "ideTypeCheckerId" || key == "ideProjectId"
}
