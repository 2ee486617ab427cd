package com.intellij.lang.javascript.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.Function
import com.intellij.util.application

object JSLanguageServiceUtil {
  /**
   * How long a language service request may take, in milliseconds.
   */
  @JvmStatic
  fun getTimeout(): Long = Registry.intValue("js.language.service.timeout", 20_000).toLong()

  /**
   * The path the service knows [file] by: its local path with forward slashes, or null for a file
   * that is not on this machine's disk.
   */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? {
    if (file == null || !file.isValid) return null
    return try {
      file.toNioPath().toAbsolutePath().toString().replace('\\', '/')
    }
    catch (e: UnsupportedOperationException) {
      null
    }
  }

  /**
   * Gson for service messages: a [LocalFilePath] is written as the path the service knows ([toServicePath]) and read
   * back from it ([fromServicePath]).
   */
  @JvmStatic
  fun createGson(toServicePath: Function<String, String>, fromServicePath: Function<String, String>): Gson =
    GsonBuilder().registerTypeAdapter(LocalFilePath::class.java, object : TypeAdapter<LocalFilePath?>() {
      override fun write(out: JsonWriter, value: LocalFilePath?) {
        if (value == null) out.nullValue() else out.value(toServicePath.`fun`(value.path))
      }

      override fun read(reader: JsonReader): LocalFilePath? {
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull()
          return null
        }
        return LocalFilePath.create(fromServicePath.`fun`(reader.nextString()))
      }
    }).create()

  /**
   * A write action holds the model that the service's requests are built from, so none is sent from one.
   */
  @JvmStatic
  fun assertServiceRequestAllowed() {
    if (application.isWriteAccessAllowed) {
      JSLanguageServiceQueue.Holder.LOGGER.error("Language service requests are not allowed in a write action")
    }
  }
}

internal val currentThreadDebugInfo: String
  get() = "[${Thread.currentThread().name}]"

internal val JSLanguageServiceCommand.debugString: String
  get() = "$command (${javaClass.simpleName})"
