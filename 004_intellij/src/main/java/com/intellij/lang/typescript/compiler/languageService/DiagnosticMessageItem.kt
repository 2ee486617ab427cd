package com.intellij.lang.typescript.compiler.languageService

/**
 * One line of a diagnostic message with concatenated items, and its indent in the message.
 */
data class DiagnosticMessageItem(val fragments: List<Fragment>, val indent: Int)
