package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** The place in a file whose completion entries are asked for. */
class TypeScriptCompletionsRequestArgs : TypeScriptFileLocationRequestArgs()
