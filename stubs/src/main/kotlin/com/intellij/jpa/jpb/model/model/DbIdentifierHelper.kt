// Stand-in for the host JPA model plug-in: compares database identifiers the way databases do.
package com.intellij.jpa.jpb.model.model

object DbIdentifierHelper {
  private val QUOTES = charArrayOf('"', '`', '[', ']')

  /** Quoted identifiers compare exactly; unquoted ones ignore case. */
  @JvmStatic
  fun compareIdentifier(first: String?, second: String?): Boolean {
    if (first == null || second == null) return first == second
    val quoted = isQuoted(first) || isQuoted(second)
    return trimEscapeQuotes(first, false).equals(trimEscapeQuotes(second, false), ignoreCase = !quoted)
  }

  /** Drops the quotes around [identifier]; with [lowerCase], an unquoted one is also lower-cased. */
  @JvmStatic
  fun trimEscapeQuotes(identifier: String, lowerCase: Boolean): String {
    if (isQuoted(identifier)) return identifier.trim(*QUOTES)
    return if (lowerCase) identifier.lowercase() else identifier
  }

  private fun isQuoted(identifier: String): Boolean =
    identifier.length > 1 && identifier.first() in QUOTES && identifier.last() in QUOTES
}
