/*
 * Holds the optional type text displayed for a property symbol.
 */
package com.intellij.lang.typescript.compiler.languageService

data class TypeScriptServerPropertyDisplay(
  val type: String?,
) : TypeScriptServerSymbolDisplay
