package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

/** Asks the server for the projects it has open; only the IDE's own server plug-in answers it. */
class TypeScriptGetProjectsInfoRequest : JSLanguageServiceSimpleCommand {
  override val command: String get() = "ideGetProjectsInfo"

  /**
   * The command has no arguments, so it sends the null service object.
   */
  override fun toSerializableObject(): JSLanguageServiceObject = JSLanguageServiceObject.NULL_SERVICE_OBJECT
}
