/*
 * Models a named export held by an export specifier whose conversion calls
 * replaceWithReExportAsDefault instead of the plain default-export replacement.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.javascript.psi.JSElement

internal data class NamedReExport(
  override val exportedElement: JSElement,
  override val exportElement: ES6ExportSpecifier,
  override val exportedName: String,
) : NamedExportWithSpecifier {

  override fun convertToDefault() {
    exportElement.replaceWithReExportAsDefault()
  }
}
