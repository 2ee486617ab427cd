package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * A span of a file between two positions.
 */
data class Range(val start: Position, val end: Position)
