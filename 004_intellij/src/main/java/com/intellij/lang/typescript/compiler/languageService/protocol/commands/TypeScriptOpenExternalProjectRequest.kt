package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** Opens the project of the config [projectFileName] on the server. */
class TypeScriptOpenExternalProjectRequest(projectFileName: String) :
  TypeScriptCommandWithArguments<OpenExternalProjectArgs>("openExternalProject", OpenExternalProjectArgs(projectFileName))
