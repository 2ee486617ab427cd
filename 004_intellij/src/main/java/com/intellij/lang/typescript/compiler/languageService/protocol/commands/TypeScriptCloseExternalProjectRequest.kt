package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/** Closes the project of the config [projectFileName] that was opened as an external project. */
class TypeScriptCloseExternalProjectRequest(projectFileName: String) :
  TypeScriptCommandWithArguments<TypeScriptCloseExternalProjectRequest.Args>("closeExternalProject", Args(projectFileName)) {
  /**
   * A data class, so two requests for one config carry equal arguments.
   */
  data class Args(@JvmField val projectFileName: String) : JSLanguageServiceObject
}
