package com.intellij.aqua.runners.playwright.js.duration

import jetbrains.buildServer.messages.serviceMessages.ServiceMessage

/** How long the test or step at [line] (from 1) and [column] of [filePath] took; null while it runs. */
data class LineDurationInfo(val filePath: String, val line: Int, val column: Int, val duration: Long?)

private val LOCATION = Regex("""^(?:\w+://)?(.+?):(\d+)(?::(\d+))?$""")

/**
 * The location hint (`file:///a/b.spec.ts:12:5`, column optional) and the duration in milliseconds
 * of a test or step message; null when the message has no usable location.
 */
fun toLineDurationInfo(message: ServiceMessage): LineDurationInfo? {
  val location = message.attributes["locationHint"] ?: return null
  val match = LOCATION.find(location) ?: return null
  val line = match.groupValues[2].toInt()
  if (line < 1) return null
  /**
   * A missing column becomes 0.
   */
  val column = match.groupValues[3].ifEmpty { "0" }.toInt()
  /**
   * A missing or non-numeric duration gives null, which is also how a running test looks.
   */
  return LineDurationInfo(match.groupValues[1], line, column, message.attributes["duration"]?.toLongOrNull())
}
