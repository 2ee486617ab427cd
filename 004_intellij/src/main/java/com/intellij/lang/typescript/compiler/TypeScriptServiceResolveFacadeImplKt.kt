/*
 * Asks the service that the TypeScript service holder returns for the file to give definition
 * targets of a reference. It returns null as soon as any step yields nothing, or when the service
 * has fallback resolve disabled.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.javascript.psi.JSPsiReferenceElement
import com.intellij.lang.javascript.service.adjustIntoIdentifier
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.util.ObjectUtils

fun getServiceNavigationTargets(expression: JSPsiReferenceElement): Array<PsiElement>? {
  val virtualFile = expression.containingFile?.virtualFile ?: return null
  // Injected fragments are skipped, since files in a VirtualFileWindow yield no targets.
  if (virtualFile is VirtualFileWindow) return null
  val service = TypeScriptServiceHolder.getForFile(expression.project, virtualFile)?.takeIf {
    it.isServiceFallbackResolveEnabled
  } ?: return null

  val document = PsiDocumentManager.getInstance(expression.project).getDocument(expression.containingFile) ?: return null

  // The query position is moved onto the identifier, and the reference name element is preferred
  // when one exists.
  val location = adjustIntoIdentifier(expression).let {
    if (it is JSPsiReferenceElement) ObjectUtils.coalesce(it.referenceNameElement, it) else it
  }

  return service.getElementDefinitions(document, location)
}
