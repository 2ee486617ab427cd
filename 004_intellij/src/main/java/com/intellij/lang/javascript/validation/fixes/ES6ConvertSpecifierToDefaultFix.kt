/*
 * Offers, for a named import specifier, a fix that turns it into the default binding of its own
 * import declaration under the same local name. isAvailable requires a well-formed declaration
 * with no default binding yet, whose from clause resolves to a module with a default export.
 * invoke repeats that check, then makes both edits in one write action.
 */
package com.intellij.lang.javascript.validation.fixes

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

/**
 * Changes named import to default import with the name the specifier binds.
 */
class ES6ConvertSpecifierToDefaultFix(element: ES6ImportSpecifier) : LocalQuickFixAndIntentionActionOnPsiElement(element) {
  /**
   * Fixed when the fix is built, with the alias winning: `{ foo as bar }` gives "bar", while `{
   * foo }` gives "foo".
   */
  val bindingName: String = StringUtil.notNullize(element.alias?.name ?: element.referenceName)

  override fun getText(): String {
    return JavaScriptBundle.message("es6.change.to.default.import.fix", bindingName)
  }

  override fun getFamilyName(): String {
    // The family name is the full text, so it carries the binding name too.
    return text
  }

  override fun invoke(
    project: Project,
    psiFile: PsiFile,
    editor: Editor?,
    startElement: PsiElement,
    endElement: PsiElement,
  ) {
    // The file may have changed since the fix was offered; the cast and the `!!` below depend on
    // this check.
    if (!isAvailable(project, psiFile, startElement, endElement)) return
    val importSpecifier = startElement as ES6ImportSpecifier
    val importDeclaration = importSpecifier.declaration!!
    // Both edits share one write action: the new default binding is inserted first, then the
    // specifier is removed.
    WriteAction.run<RuntimeException> {
      ES6ImportPsiUtil.insertBinding(importDeclaration, bindingName)
      importSpecifier.delete()
    }
  }

  override fun isAvailable(
    project: Project,
    psiFile: PsiFile,
    startElement: PsiElement,
    endElement: PsiElement,
  ): Boolean {
    if (startElement !is ES6ImportSpecifier) return false
    val importDeclaration: ES6ImportDeclaration = startElement.declaration ?: return false
    if (PsiUtilCore.hasErrorElementChild(importDeclaration)) return false
    // An import has one default binding at most.
    return importDeclaration.importedBindings.isEmpty() && moduleHasDefaultExport(importDeclaration)
  }

  private fun moduleHasDefaultExport(importDeclaration: ES6ImportDeclaration): Boolean {
    val fromClause = importDeclaration.fromClause ?: return false
    // The from clause can resolve to several modules; a default export in any one of them is
    // enough.
    return fromClause.resolveReferencedElements().any { ES6PsiUtil.findDefaultExport(it) != null }
  }
}
