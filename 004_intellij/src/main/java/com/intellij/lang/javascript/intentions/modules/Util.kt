/*
 * Helpers for ES6 module intentions: checking whether an element's file lies in a library, finding
 * the declaration behind an export default, testing whether an import or export clause resolves to
 * a given file, and setting an element's export modifier. The isFromModule overloads chain from
 * declaration part to declaration to from-clause, returning false wherever a link is null.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

fun isLibraryElement(context: PsiElement): Boolean {
  val project = context.project
  // While indexing, the file index is not consulted, so every element counts as non-library.
  if (DumbService.isDumb(project)) {
    return false
  }
  val index = ProjectRootManager.getInstance(context.project).fileIndex
  val file = PsiUtilCore.getVirtualFile(context)
  return file != null && index.isInLibrary(file)
}

fun ES6ExportDefaultAssignment.getExportedElement(): JSAttributeListOwner? {
  // Prefers the element declared inline by the export default, and only otherwise resolves the
  // exported expression's reference.
  return this.getNamedElementToExport() ?: this.getElementToExportFromReference()
}

private fun ES6ExportDefaultAssignment.getNamedElementToExport(): JSAttributeListOwner? {
  return namedElement as? JSAttributeListOwner
}

private fun ES6ExportDefaultAssignment.getElementToExportFromReference(): JSAttributeListOwner? {
  return expression?.reference?.resolve()?.let { resolvedElement ->
    if (resolvedElement is JSAttributeListOwner && ES6PsiUtil.isElementCanBeExported(resolvedElement)) {
      resolvedElement
    } else {
      null
    }
  }
}

fun ES6ImportExportDeclarationPart.isFromModule(exportModule: PsiFile?): Boolean {
  return declaration?.isFromModule(exportModule) ?: false
}

fun ES6ImportExportDeclaration.isFromModule(exportModule: PsiFile?): Boolean {
  return fromClause?.isFromModule(exportModule) ?: false
}

fun ES6FromClause.isFromModule(exportModule: PsiFile?): Boolean {
  // Zero or several resolved elements make singleOrNull give null, so they match only when
  // exportModule is itself null.
  return resolveReferencedElements().singleOrNull() == exportModule
}

fun applyExportStatus(namedElement: JSAttributeListOwner?, exported: Boolean) {
  // Variables carry modifiers on their enclosing statement, so the flag is set there; a null
  // element or statement makes this a no-op.
  val attrListHolder = ( if (namedElement is JSVariable) namedElement.statement else namedElement ) ?: return
  val attrListWrapper = JSAttributeListWrapper(attrListHolder)
  // The override only edits the wrapper; applyTo then writes the modifiers back onto the holder.
  attrListWrapper.overrideModifier(JSAttributeList.ModifierType.EXPORT, exported)
  attrListWrapper.applyTo(attrListHolder)
}
