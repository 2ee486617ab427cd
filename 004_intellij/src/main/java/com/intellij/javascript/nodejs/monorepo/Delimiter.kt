/*
 * Joins a package name and a base name into one label through a chosen separator, and checks
 * whether a label already holds such a join; PARENTHESIS overrides both steps to put the package
 * in brackets after the base name.
 */
package com.intellij.javascript.nodejs.monorepo

internal enum class Delimiter(val value: String, wrapWithSpaces: Boolean) {
  GREATER(">", true),
  TILDE("~", true),
  ELLIPSIS("/.../", false),
  PARENTHESIS("()", false) {
    override fun compose(packageName: String, baseName: String): String {
      return "$baseName ($packageName)"
    }

    // A purely numeric suffix such as "(2)" is a duplicate-name counter, not a package name
    override fun isComposed(name: String): Boolean {
      return name.endsWith(")") &&
             name.lastIndexOf(" (").takeIf { it > 0 }
               ?.let { name.substring(it + 2, name.length - 1) }
               ?.takeIf { it.isNotBlank() && !it.all(Char::isDigit) } != null
    }
  },
  ;

  /**
   * With spaces, GREATER yields "web > start", while ELLIPSIS yields "web/.../start".
   */
  private val valueToInsert: String = if (wrapWithSpaces) " $value " else value

  open fun compose(packageName: String, baseName: String): String {
    return "$packageName$valueToInsert$baseName"
  }

  open fun isComposed(name: String): Boolean {
    return name.contains(valueToInsert)
  }
}
