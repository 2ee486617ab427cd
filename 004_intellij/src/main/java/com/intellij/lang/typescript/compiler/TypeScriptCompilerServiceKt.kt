package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.openapi.diagnostic.Logger

// Logs an error when the service response reports a failed request with a 'no project' message.
internal fun assertIsNotNoProjectError(response: JsonObject?) {
  // Every field is checked before it is read, so a response lacking "success" or "message", or
  // with a non-primitive message, is ignored.
  if (
    response != null &&
    response.has("success") &&
    !response["success"].asBoolean &&
    response.has("message") &&
    response["message"].isJsonPrimitive &&
    response["message"].asString.contains("no project", true)
  ) {
    Logger.getInstance(TypeScriptCompilerService::class.java)
      .error("Service returned 'no project' error: ${response["message"].asString}")
  }
}
