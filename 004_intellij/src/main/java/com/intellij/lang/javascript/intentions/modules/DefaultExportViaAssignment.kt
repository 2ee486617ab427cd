package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner

/**
 * A default export made by an `export default` statement.
 */
internal data class DefaultExportViaAssignment(
  override val exportedElement: JSAttributeListOwner,
  override val exportedName: String,
  override val exportElement: ES6ExportDefaultAssignment,
) : DefaultExport
