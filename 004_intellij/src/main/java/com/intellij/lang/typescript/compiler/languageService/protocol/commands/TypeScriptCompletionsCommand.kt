package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** Asks the server for the completion entries at a place in a file; the body lists them. */
class TypeScriptCompletionsCommand(args: TypeScriptCompletionsRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptCompletionsRequestArgs>("completions", args)
