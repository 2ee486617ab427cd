package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.javascript.modules.imports.JSImportAction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import java.util.function.BooleanSupplier

/**
 * What imports the name of [reference] when exactly one candidate is found for it: true once it did, false when the
 * reference has resolved or is gone meanwhile. Null when the reference has no name, or none or several candidates.
 */
fun getSupplier(reference: PsiElement, editor: Editor): BooleanSupplier? {
  val name = (reference as? JSReferenceExpression)?.referenceName ?: return null
  val action = JSImportAction(editor, reference, name)
  // A name with several candidates is left alone, since there is no single choice to make.
  val candidate = action.filteredCandidates.singleOrNull() ?: return null
  return BooleanSupplier {
    // Imports added by earlier suppliers may have made this reference resolve or removed it, so it
    // is checked again.
    if (!reference.isValid || reference.multiResolve(false).isNotEmpty()) return@BooleanSupplier false
    action.executeFor(candidate, null)
    true
  }
}

/**
 * Imports, in [range] of [document], the name of each unresolved unqualified reference that exactly one candidate
 * imports: the candidates of all of them are found first, then their imports are added.
 */
fun applyUnambiguousImportsAsync(project: Project, range: TextRange, document: Document, editor: Editor) {
  val documentManager = PsiDocumentManager.getInstance(project)
  // The document is committed so that the PSI searched matches the text.
  documentManager.commitDocument(document)
  val file = documentManager.getPsiFile(document) ?: return
  val suppliers = PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression::class.java)
    .filter { range.contains(it.textRange) && it.qualifier == null && it.multiResolve(false).isEmpty() }
    .mapNotNull { getSupplier(it, editor) }
  // All candidates are found before any import changes the file.
  suppliers.forEach { it.asBoolean }
}
