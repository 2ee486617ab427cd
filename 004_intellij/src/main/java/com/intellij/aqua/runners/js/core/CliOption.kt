package com.intellij.aqua.runners.js.core

/**
 * A command-line option of a test runner offered in the options field: the flag, its parameter
 * placeholder (null for a flag without one) and what it does.
 */
data class CliOption(val flag: String, val param: String?, val description: String)
