package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.psi.PsiReference

/**
 * Collected usages of one default export, split by kind so each kind can be rewritten separately
 * when converting to a named export.
 */
internal data class DefaultExportUsages(
  val importedBindings: List<ES6ImportedBinding>,
  val references: List<PsiReference>,
  val importSpecifiers: List<ES6ImportSpecifier>,
  val reExports: List<ES6ExportSpecifier>,
)
