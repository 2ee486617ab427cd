/*
 * Reports ES6 default imports and import/export specifiers that resolve to nothing in the module
 * they name, and attaches quick fixes to each problem. The default-binding path reports only when
 * the from clause resolves to exactly one ES6 module and the binding finds no element. The
 * specifier path first skips unresolved module paths and the `.svg` `ReactComponent` case. It then
 * reports either the problem kind of the first resolve result that carries one, or a generic
 * import error. Both paths build their fixes through the overridable getFixes, which prefers a
 * default/named conversion, then an add-export fix, then create-fixes for unresolved references.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.javascript.JSStringUtil
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.intentions.modules.ES6AddExportModifierIntention
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSModuleStatusOwner
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.validation.JSReferenceChecker
import com.intellij.lang.javascript.validation.fixes.ES6ConvertDefaultImportToSpecifierFix
import com.intellij.lang.javascript.validation.fixes.ES6ConvertSpecifierToDefaultFix
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement

open class ES6CheckImportVisitor
  : JSElementVisitor() {

  @JvmOverloads
  fun visitES6ImportedBindingImpl(importedBinding: ES6ImportedBinding,
                                  holder: ProblemsHolder,
                                  problemHighlightType: ProblemHighlightType = ProblemHighlightType.GENERIC_ERROR_OR_WARNING) {
    // Namespace bindings are never checked by this method.
    if (importedBinding.isNamespaceImport) return

    val parent = importedBinding.declaration
    if (parent != null) {
      val referencedElements = importedBinding.findReferencedElements()
      val fromClause = parent.fromClause
      // A problem is raised only when the binding finds no referenced element; without a from
      // clause there is no module to look in and nothing is reported.
      if (fromClause != null && referencedElements.isEmpty()) {
        val modules = fromClause.resolveReferencedElements()
        val module = modules.firstOrNull()
        // Exactly one resolved module is required, and it must have ES6 status; several
        // candidates, no candidate, or a CommonJS or other module leave the binding unreported.
        if (modules.size == 1 && module is JSModuleStatusOwner && module.moduleStatus == JSModuleStatusOwner.ModuleStatus.ES6) {
          // The name identifier is highlighted when present, otherwise the whole binding.
          val elementForError = importedBinding.nameIdentifier ?: importedBinding
          holder.registerProblem(elementForError, JavaScriptBundle.message("es6.default.export.not.declared"),
                                 problemHighlightType, *getFixes(importedBinding, null, null))
        }
      }
    }
  }

  @JvmOverloads
  fun visitSpecifierImpl(
    holder: ProblemsHolder,
    node: ES6ImportExportSpecifier,
    problemHighlightType: ProblemHighlightType = ProblemHighlightType.GENERIC_ERROR_OR_WARNING) {
    val declaration = node.declaration

    val fromClause = declaration?.fromClause
    // The specifier is checked only once its module path resolves; a missing from clause, a path
    // that resolves to nothing, or the `.svg` `ReactComponent` case ends the check with no
    // problem.
    if (fromClause == null ||
        isUnresolvedFromPart(fromClause) ||
        isSpecialReactSvgImport(node, fromClause)) {
      return
    }

    val results = node.multiResolve(false)
    val elementForError = node.referenceNameElement ?: node
    if (results.isEmpty()) {
      addSpecifierError(node, holder, elementForError, node.referenceName, problemHighlightType)
    }
    else {
      val elements = JSResolveResult.toElements(results)
      // If any result converts to an element, the specifier counts as resolved and nothing is
      // reported.
      if (elements.isNotEmpty()) return

      // Results exist but none gives an element, so the first result with a problem kind decides
      // the message and fixes; its element is passed on so that JS_NEED_TO_BE_EXPORTED can offer
      // an add-export fix.
      for (result in results) {
        if (result is JSResolveResult) {
          val resolveProblemKey = result.resolveProblemKind

          if (resolveProblemKey != null) {
            holder.registerProblem(
              elementForError, JavaScriptBundle.message(resolveProblemKey.messageKey),
              problemHighlightType, *getFixes(node, result.element, resolveProblemKey))
            return
          }
        }
      }
      // Reached when no result carries a problem kind, giving the same generic error as an empty
      // result list.
      addSpecifierError(node, holder, elementForError, node.referenceName, problemHighlightType)

    }
  }

  // A `ReactComponent` specifier imported from an .svg file is not reported
  private fun isSpecialReactSvgImport(node: ES6ImportExportSpecifier,
                                      fromClause: ES6FromClause): Boolean {
    val referenceText = fromClause.referenceText
    if (referenceText == null) return false
    val s = JSStringUtil.unquoteStringLiteralValue(referenceText)
    if (s.endsWith(".svg")) {
      val specifierName = node.referenceName
      return "ReactComponent" == specifierName
    }
    return false
  }

  // True only for a non-empty path that resolves to nothing; a null reference text becomes ""
  // through notNullize, so a missing path never counts as unresolved.
  private fun isUnresolvedFromPart(fromClause: ES6FromClause): Boolean {
    val s = JSStringUtil.unquoteStringLiteralValue(StringUtil.notNullize(fromClause.referenceText))
    return s.isNotEmpty() && fromClause.resolveReferencedElements().isEmpty()
  }

  private fun addSpecifierError(node: ES6ImportExportSpecifier,
                                holder: ProblemsHolder,
                                elementForError: PsiElement,
                                name: String?,
                                problemHighlightType: ProblemHighlightType) {
    holder.registerProblem(elementForError, JavaScriptBundle.message("es6.validate.import.error", name),
                           problemHighlightType, *getFixes(node, null, null))

  }

  // Fixes are tried in order and only the first applicable group is returned: the default/named
  // conversion, then add-export, then create-fixes for the unresolved reference.
  protected open fun getFixes(importExportPart: ES6ImportExportDeclarationPart,
                              resolveResult: PsiElement?,
                              resolveProblemKind: JSResolveResult.ProblemKind?): Array<LocalQuickFix> {
    var fix: LocalQuickFixAndIntentionActionOnPsiElement? = null
    if (importExportPart is ES6ImportSpecifier) {
      fix = ES6ConvertSpecifierToDefaultFix(importExportPart)
    }
    else if (importExportPart is ES6ImportedBinding) {
      fix = ES6ConvertDefaultImportToSpecifierFix(importExportPart)
    }
    // When the conversion fix is available it is the only fix offered, even for a
    // JS_NEED_TO_BE_EXPORTED problem.
    if (fix != null && fix.isAvailable(importExportPart.project, null, importExportPart.containingFile)) {
      return arrayOf(fix)
    }

    if (resolveProblemKind === JSResolveResult.ProblemKind.JS_NEED_TO_BE_EXPORTED && resolveResult is JSNamedElement) {
      // Add-export is skipped only when the target sits in a CommonJS JSFile; targets in non-JS
      // files still get it.
      if (resolveResult.containingFile !is JSFile || (resolveResult.containingFile as JSFile).moduleStatus != JSModuleStatusOwner.ModuleStatus.COMMONJS) {
        return arrayOf(ES6AddExportModifierIntention.createFixForElement(resolveResult))
      }
    }

    // Fallback for all other parts, including any part that is neither an import specifier nor an
    // imported binding.
    return JSReferenceChecker.getCreateFixesForUnresolvedRef(importExportPart)
  }
}
