package com.intellij.lang.javascript.library.typings

/**
 * Exception thrown when typings environment is not fully setup yet.
 */
class TypingsNotReadyException(message: String) : Exception(message)
