/*
 * Bundles four lists of PSI elements as one value: import specifiers, references, export
 * specifiers and export declarations, kept apart so each kind is handled separately.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.psi.PsiReference

internal data class NamedExportUsages(
  val importSpecifiers: List<ES6ImportSpecifier>,
  val references: List<PsiReference>,
  val specifierReExports: List<ES6ExportSpecifier>,
  val namespaceReExports: List<ES6ExportDeclaration>,
)
