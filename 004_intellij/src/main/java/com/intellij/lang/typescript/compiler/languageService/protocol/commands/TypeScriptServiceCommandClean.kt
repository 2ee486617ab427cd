package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Asks for a compiler's state to be cleaned: the compiler is named by the path of its config, or by none for all of them.
 */
class TypeScriptServiceCommandClean(val compilerId: String?)
