/*
 * Quick fix that replaces a default import binding with a named import specifier of the same name,
 * for example turning an import of default foo from a module into an import of {foo}. isAvailable
 * offers it only when the binding belongs to an import declaration without syntax errors, no
 * specifier with that name exists yet, and a module resolved from the from clause exports a symbol
 * with that name. invoke checks availability again, adds the specifier, and then deletes the
 * default binding from the declaration that the new specifier belongs to.
 */
package com.intellij.lang.javascript.validation.fixes

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSPsiElementBase
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

/**
 * Changes default import to named import with the same name as the default.
 */
class ES6ConvertDefaultImportToSpecifierFix(element: ES6ImportedBinding) : LocalQuickFixAndIntentionActionOnPsiElement(element) {
  /**
   * A null declared name becomes an empty string. The name is fixed when the fix is built, so the
   * text and all later matching use that value.
   */
  val bindingName: String = StringUtil.notNullize(element.declaredName)

  override fun getText(): String {
    return JavaScriptBundle.message("es6.change.to.named.import.fix", bindingName)
  }

  override fun getFamilyName(): String {
    // The family name is the same as the text, so it also contains the binding name.
    return text
  }

  override fun invoke(
    project: Project,
    psiFile: PsiFile,
    editor: Editor?,
    startElement: PsiElement,
    endElement: PsiElement,
  ) {
    // Availability is checked again because the PSI may have changed since the fix was offered.
    // This check also ensures the cast and the non-null assertion below hold.
    if (!isAvailable(project, psiFile, startElement, endElement)) return
    val importedBinding: ES6ImportedBinding = startElement as ES6ImportedBinding
    val importDeclaration = importedBinding.declaration!!
    WriteAction.run<RuntimeException> {
      // If no specifier is inserted, the write action ends and the default binding stays.
      val importSpecifier = ES6ImportPsiUtil.insertImportSpecifier(
        importDeclaration, ES6ImportPsiUtil.CreateImportExportInfo(bindingName, ES6ImportPsiUtil.ImportExportType.SPECIFIER))
                            ?: return@run
      // The declaration is read back from the new specifier rather than reused, because insertion
      // may leave the specifier in a different declaration element.
      val newImportDeclaration = importSpecifier.declaration ?: return@run
      // The first binding with the same name is the default binding being replaced. Deleting it
      // leaves only the named specifier.
      val newBinding = newImportDeclaration.importedBindings.asSequence().firstOrNull { b -> b.declaredName == bindingName }
      newBinding?.delete()
    }
  }

  override fun isAvailable(
    project: Project,
    psiFile: PsiFile,
    startElement: PsiElement,
    endElement: PsiElement,
  ): Boolean {
    if (startElement !is ES6ImportedBinding) return false
    val importDeclaration: ES6ImportDeclaration = startElement.declaration ?: return false
    if (PsiUtilCore.hasErrorElementChild(importDeclaration)) return false
    // The fix is not offered when a specifier with this name already exists, since the conversion
    // would then produce a duplicate.
    return importDeclaration.importSpecifiers.asSequence().firstOrNull { es6ImportSpecifier -> bindingName == es6ImportSpecifier.referenceName } == null &&
           memberWithBindingNameIsAvailableFromModule(importDeclaration)
  }

  private fun memberWithBindingNameIsAvailableFromModule(importDeclaration: ES6ImportDeclaration): Boolean {
    val fromClause = importDeclaration.fromClause ?: return false
    val module = ES6PsiUtil.findExternalModule(importDeclaration)
    // If the external module does not resolve to a JSElement, the fix is not offered.
    if (module !is JSElement) return false
    val referencedElements = fromClause.resolveReferencedElements()

    // The result is true as soon as any JSElement target of the from clause exports the name. Only
    // the first resolve result in each target module is checked.
    return referencedElements.asSequence().mapNotNull { it as? JSElement }.firstOrNull { dependencyModule ->
      val element = ES6PsiUtil.resolveSymbolInModule(bindingName, importDeclaration, dependencyModule).firstOrNull()?.element
      element is JSPsiElementBase && element.isExported
    } != null
  }
}
