package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner

/**
 * A default export: the exported declaration, its name and the place that exports it as default.
 */
internal sealed interface DefaultExport {
  /**
   * exportedElement is the declaration; exportElement is the statement or specifier exporting it.
   */
  val exportedElement: JSAttributeListOwner
  val exportedName: String
  val exportElement: JSElement
}
