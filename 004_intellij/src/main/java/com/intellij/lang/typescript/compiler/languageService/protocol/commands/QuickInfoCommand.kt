package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** Asks the server for the quick info (type and documentation) at a place in a file. */
class QuickInfoCommand(args: TypeScriptFileLocationRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>("quickinfo", args)
