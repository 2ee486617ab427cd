package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner

/**
 * A default export made by a specifier aliased as `default`, `export {a as default}`.
 */
internal data class DefaultExportViaSpecifier(
  override val exportedElement: JSAttributeListOwner,
  override val exportedName: String,
  override val exportElement: ES6ExportSpecifier,
) : DefaultExport
