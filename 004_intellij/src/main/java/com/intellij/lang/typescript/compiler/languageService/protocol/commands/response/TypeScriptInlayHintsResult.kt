package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * The inlay hints that the server gave for a range of a file.
 */
class TypeScriptInlayHintsResult
