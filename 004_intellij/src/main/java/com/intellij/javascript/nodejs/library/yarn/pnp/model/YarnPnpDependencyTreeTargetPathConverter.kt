/*
 * Streams a JSON document token by token into a new string, rewriting only the string values of
 * requireableLocation, resolvedVirtualRequireableLocation and location properties from target
 * paths to local paths through the NodeTargetRun. process recurses through objects and arrays,
 * pushing the current property name onto currentPath, and convert checks the top of that stack to
 * decide whether to rewrite a value. The first getJsonWithLocalPaths call uses up the reader, so
 * each instance converts its input once.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.model

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.openapi.diagnostic.logger
import org.jetbrains.concurrency.Promise
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.util.ArrayDeque
import java.util.Deque

/**
 * Copies the dependency tree JSON, converting location values from target paths to local paths.
 */
internal class YarnPnpDependencyTreeTargetPathConverter(json: String, private val targetRun: NodeTargetRun) {

  private val reader: JsonReader = JsonReader(StringReader(json))
  private val stringWriter = StringWriter(json.length)
  private val writer: JsonWriter = JsonWriter(stringWriter)
  /**
   * Holds one entry per nesting level: the root pushes an empty string, object members push their
   * name and array elements push "[", so strings directly inside arrays are never rewritten.
   */
  private val currentPath: Deque<String> = ArrayDeque()

  @Throws(IOException::class)
  fun getJsonWithLocalPaths(): String {
    process("")
    return stringWriter.toString()
  }

  @Throws(IOException::class)
  private fun process(pathComponent: String) {
    currentPath.addLast(pathComponent)
    when (reader.peek()) {
      JsonToken.BEGIN_OBJECT -> {
        reader.beginObject()
        writer.beginObject()
        while (reader.hasNext()) {
          val propName = reader.nextName()
          writer.name(propName)
          process(propName)
        }
        writer.endObject()
        reader.endObject()
      }

      JsonToken.BEGIN_ARRAY -> {
        reader.beginArray()
        writer.beginArray()
        while (reader.hasNext()) {
          process("[")
        }
        writer.endArray()
        reader.endArray()
      }

      JsonToken.NULL -> {
        reader.nextNull()
        writer.nullValue()
      }

      JsonToken.STRING -> {
        val s: String = reader.nextString()
        writer.value(convert(s))
      }

      JsonToken.NUMBER -> {
        writer.value(reader.nextLong())
      }

      JsonToken.BOOLEAN -> {
        writer.value(reader.nextBoolean())
      }

      else -> {
        // any other token is skipped without writing
        reader.skipValue()
      }
    }
    // Popping here balances the push at the top of process, so once a member is done its parent's
    // entry is on top again.
    currentPath.pollLast()
  }

  private fun convert(value: String): String {
    // The stack is never empty here, because process pushes an entry before it reads any value.
    val lastPathComponent = currentPath.last
    if (lastPathComponent == YarnPnpDependencyTreeReader.REQUIREABLE_LOCATION ||
        lastPathComponent == YarnPnpDependencyTreeReader.RESOLVED_VIRTUAL_REQUIREABLE_LOCATION ||
        lastPathComponent == YarnPnpDependencyTreeReader.LOCATION
    ) {
      return convertTargetPathToLocal(value)
    }
    return value
  }

  private fun convertTargetPathToLocal(targetPath: String): String {
    val promise = targetRun.convertTargetPathToLocal(targetPath)
    // Only promises that have already settled are used: a pending conversion aborts the whole copy
    // rather than waiting.
    if (promise.state == Promise.State.PENDING) {
      throw RuntimeException("Still pending for $targetPath")
    }
    return try {
      // A rejected promise or a null result is caught, logged, and the original target path is
      // kept.
      promise.blockingGet(0)!!
    }
    catch (e: Exception) {
      logger<YarnPnpDependencyTreeTargetPathConverter>().info("Cannot convert target path $targetPath to local", e)
      targetPath
    }
  }
}
