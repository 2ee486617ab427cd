package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Asks for the definitions of the symbol at a file location, with the span of the name there.
 */
class TypeScriptDefinitionAndBoundSpanCommand(args: TypeScriptFileLocationRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>("definitionAndBoundSpan", args)
