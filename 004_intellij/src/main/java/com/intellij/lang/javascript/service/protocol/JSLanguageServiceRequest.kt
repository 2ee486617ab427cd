/*
 * Request envelope that copies a command's type and name, carries session and sequence numbers,
 * and stores the arguments as null when given NULL_SERVICE_OBJECT.
 */
package com.intellij.lang.javascript.service.protocol

import kotlin.jvm.JvmField

class JSLanguageServiceRequest(
  command: JSLanguageServiceCommand,
  arguments: JSLanguageServiceObject,
  @JvmField var sessionId: Long,
  @JvmField var seq: Int,
) {
  @JvmField
  val type: String

  @JvmField
  val command: String

  @JvmField
  val arguments: JSLanguageServiceObject?

  init {
    this.type = command.type
    this.command = command.command
    this.arguments = if (arguments !== JSLanguageServiceObject.NULL_SERVICE_OBJECT) arguments else null
  }
}
