package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.javascript.psi.JSElement

/**
 * A named export: the exported element, the place that exports it and the name that importers
 * see.
 */
internal sealed interface NamedExport {
  val exportedElement: JSElement
  val exportElement: JSElement
  val exportedName: String

  /**
   * Turns this export into a default export; each sealed subtype implements it.
   */
  fun convertToDefault()
}
