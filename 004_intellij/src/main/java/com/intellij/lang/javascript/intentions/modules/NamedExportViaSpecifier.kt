/*
 * Models an export made through an export specifier; converting it calls the specifier's
 * replaceWithDefaultExport, which, unlike the attribute form, takes no name.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.javascript.psi.JSElement

internal data class NamedExportViaSpecifier(
  override val exportedElement: JSElement,
  override val exportElement: ES6ExportSpecifier,
  override val exportedName: String,
) : NamedExportWithSpecifier {

  override fun convertToDefault() {
    exportElement.replaceWithDefaultExport()
  }
}
