/*
 * Narrows NamedExport so its implementers expose the export element as an ES6ExportSpecifier.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier

internal sealed interface NamedExportWithSpecifier : NamedExport {
  override val exportElement: ES6ExportSpecifier
}
