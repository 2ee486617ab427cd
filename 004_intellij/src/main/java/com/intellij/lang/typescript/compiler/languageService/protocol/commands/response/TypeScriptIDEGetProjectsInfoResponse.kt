package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/** The projects that the server has open, each by its name (its config file, or an inferred project's name). */
class TypeScriptIDEGetProjectsInfoResponse {
  @JvmField var body: List<IDEGetProjectsInfo>? = null

  class IDEGetProjectsInfo {
    /**
     * Empty, not null, when the answer omits the name.
     */
    @JvmField var projectName: String = ""
  }
}
