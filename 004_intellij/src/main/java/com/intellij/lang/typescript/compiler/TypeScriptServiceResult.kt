/*
 * Holds a service reply: an optional JSON body, a success flag and a message.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonElement

data class TypeScriptServiceResult(
  val body: JsonElement?,
  val isSuccess: Boolean?,
  val message: String?,
)
