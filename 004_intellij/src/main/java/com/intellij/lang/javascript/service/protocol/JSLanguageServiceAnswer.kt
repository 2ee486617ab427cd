/*
 * Wraps one JSON reply from a language service and reads its fields. The text constructor parses a
 * reply, getElement exposes it as an object, and each accessor reads one named member from that
 * object. Failure is judged by the "success" flag, and errorMessage and logIfError both build on
 * isSuccess.
 */
package com.intellij.lang.javascript.service.protocol

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.util.text.CharSequenceReader

class JSLanguageServiceAnswer(private val myElement: JsonElement) {
  /**
   * Parses the whole character sequence as one JSON value; the assert requires an object but is
   * checked only when JVM assertions are enabled.
   */
  constructor(s: CharSequence) : this(JsonParser().parse(CharSequenceReader(s)).also { assert(it.isJsonObject) })

  fun getElement(): JsonObject = myElement as JsonObject

  val command: String?
    get() = getElement()[COMMAND]?.asString

  val seq: Int?
    get() = getElement()[SEQ]?.asInt

  val type: String?
    get() = getElement()[TYPE]?.asString

  fun getProperty(name: String): String? {
    val value = getElement()[name]
    if (value != null && value.isJsonPrimitive) return value.asString
    return null
  }

  val isSuccess: Boolean
    get() {
      val successElement = getElement()["success"]
      // Only an explicit boolean false counts as failure: a missing key, the string "no" or a
      // nested object all give true.
      return successElement !is JsonPrimitive || !successElement.isBoolean || successElement.asBoolean
    }

  val errorMessage: String?
    get() {
      if (this.isSuccess) return null
      val messageElement = getElement()["message"]
      if (messageElement is JsonPrimitive &&
        messageElement.isString &&
        "No content available." != messageElement.asString
      ) {
        return messageElement.asString
      }
      return null
    }

  fun logIfError() {
    this.errorMessage?.let {
      JSLanguageServiceQueue.Holder.LOGGER.error("Server error: $it", null as Throwable?)
    }
  }

  val isEmpty: Boolean
    get() = getElement().has(NO_INFO_FLAG)

  override fun toString(): String {
    return "JSLanguageCompilerAnswer{" +
           "myElement=" + myElement +
           '}'
  }

  companion object {
    const val COMMAND: String = "command"
    const val SEQ: String = "request_seq"
    const val TYPE: String = "type"

    const val NO_INFO_FLAG: String = "noInfo"
  }
}
