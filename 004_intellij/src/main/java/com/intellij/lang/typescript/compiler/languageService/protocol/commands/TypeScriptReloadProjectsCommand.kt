package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** Makes the server reload its projects, or only the one of the config the arguments name. */
class TypeScriptReloadProjectsCommand(args: TypeScriptFileWithConfigArgs = TypeScriptFileWithConfigArgs()) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>("reloadProjects", args)
