package com.intellij.lang.javascript.documentation

/**
 * Width, in spaces, of the indent for function parameters; the constant is not used anywhere in
 * this file.
 */
private const val FUNCTION_PARAMETER_INDENT = 4
