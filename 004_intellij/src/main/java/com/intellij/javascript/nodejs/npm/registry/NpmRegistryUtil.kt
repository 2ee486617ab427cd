/*
 * Reads one npm package entry from a JSON stream into a name and an optional description, skipping
 * every other field.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.webcore.util.JsonUtil
import java.io.IOException

object NpmRegistryUtil {
  @JvmStatic
  @Throws(IOException::class)
  fun readPackageInfo(reader: JsonReader): NodePackageBasicInfo? {
    // Exactly one JSON value is always consumed, so callers looping over an array stay aligned; a
    // non-object gives null.
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue()
      return null
    }

    var name: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "name" -> name = JsonUtil.nextStringOrSkip(reader)
        "description" -> description = JsonUtil.nextStringOrSkip(reader)
        else -> reader.skipValue()
      }
    }
    reader.endObject()
    // An entry without a name gives null; for example {"name":"foo","version":1} gives foo with no
    // description.
    return name?.let { NodePackageBasicInfo(it, description) }
  }
}
