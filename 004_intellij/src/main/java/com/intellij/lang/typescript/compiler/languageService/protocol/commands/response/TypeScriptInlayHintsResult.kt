package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * The inlay hints that the server gave for a range of a file, whether it succeeded, and its message.
 */
class TypeScriptInlayHintsResult(val items: Array<InlayHintItem>, val isSuccess: Boolean, val message: String?)
