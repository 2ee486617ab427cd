/*
 * Models an export made through an attribute list owner; converting it replaces that owner with a
 * default export.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner

internal data class NamedExportViaAttribute(
  override val exportedElement: JSElement,
  override val exportElement: JSAttributeListOwner,
  override val exportedName: String,
) : NamedExport {

  override fun convertToDefault() {
    // Takes the element's own name, not exportedName; requireNotNull throws
    // IllegalArgumentException for an unnamed element.
    val name = requireNotNull(exportedElement.name)
    exportElement.replaceWithDefaultExport(name)
  }
}
