package com.intellij.lang.javascript.documentation

import java.util.regex.Pattern

/** Text that is HTML already (one element around all of it), which the tooltip highlighter passes on as it is. */
val SKIP_HTML_HIGHLIGHT_PATTERN: Pattern = Pattern.compile("(?s)\\s*<(\\w+)[^>]*>.*</\\1>\\s*")

/**
 * Width, in spaces, of the indent for function parameters; the constant is not used anywhere in
 * this file.
 */
private const val FUNCTION_PARAMETER_INDENT = 4
