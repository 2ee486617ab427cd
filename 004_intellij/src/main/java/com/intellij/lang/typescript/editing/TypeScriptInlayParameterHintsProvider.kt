/*
 * Holds the two options of the TypeScript parameter-name hints, keyed by their ids: names for
 * literal arguments are on by default, and names for all arguments are off.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.Option
import com.intellij.lang.javascript.JavaScriptBundle

class TypeScriptInlayParameterHintsProvider {
  companion object {
    @JvmField
    val NAMES_FOR_LITERAL_ARGS: Option =
      Option("typescript.show.names.for.literal.args", JavaScriptBundle.messagePointer("typescript.show.names.for.literal.args"), true)

    @JvmField
    val NAMES_FOR_ALL_ARGS: Option =
      Option("typescript.show.names.for.all.args", JavaScriptBundle.messagePointer("typescript.show.names.for.all.args"), false)
  }
}
