package com.intellij.lang.javascript.service.protocol

/**
 * A command whose request arguments are one object, sent as it is.
 */
interface JSLanguageServiceSimpleCommand : JSLanguageServiceCommand {
  /**
   * The object returned is sent as the request's arguments.
   */
  fun toSerializableObject(): JSLanguageServiceObject
}
