package com.intellij.lang.typescript.tsc.gen

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range

/**
 * Turns one element of a service response into a value; objects become builders, registered in [idToObject] by their id.
 */
interface TscElementDeserializer<T> {
  fun deserialize(data: JsonElement, idToObject: MutableList<ObjectBuilder<*, *>>): T
}

/**
 * Primitives become Boolean, String, Int (or Double when not integral), arrays become ArrayLists, objects go to [TscObjectDeserializer].
 */
object DefaultTscElementDeserializer : TscElementDeserializer<Any?> {
  /**
   * An object that deserializes to Unit becomes null.
   */
  override fun deserialize(data: JsonElement, idToObject: MutableList<ObjectBuilder<*, *>>): Any? = when (data) {
    is JsonObject -> TscObjectDeserializer.deserialize(data, idToObject).takeIf { it != Unit }
    is JsonArray -> data.mapTo(ArrayList(data.size())) { deserialize(it, idToObject) }
    is JsonPrimitive -> when {
      data.isBoolean -> data.asBoolean
      // 3.0 becomes Int 3, while 2.5 and 3e10, outside the Int range, stay Double.
      data.isNumber -> data.asDouble.let { if (it % 1.0 == 0.0 && it >= Int.MIN_VALUE && it <= Int.MAX_VALUE) it.toInt() else it }
      else -> data.asString
    }
    else -> null
  }
}

internal fun deserializeRange(data: JsonObject): Range {
  // line and character are read as ints; a missing key throws.
  fun position(key: String) = data[key].asJsonObject.let { Position(it["line"].asInt, it["character"].asInt) }
  return Range(position("start"), position("end"))
}
