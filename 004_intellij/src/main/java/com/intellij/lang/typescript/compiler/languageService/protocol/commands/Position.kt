/*
 * A value pair of line and character. Equality compares both fields.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

data class Position(val line: Int, val character: Int)
