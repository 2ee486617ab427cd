package com.intellij.lang.ecmascript6.refactoring

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSPsiElementBase
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.util.RefactoringUIUtil
import com.intellij.util.containers.MultiMap

/**
 * What the unqualified references of a piece of code name outside it in its module: the import parts that declare them
 * ([importedParts], by the referenced name) and the module's other declarations ([localDeclarations]).
 */
class ES6ReferenceExpressionsInfo(val importedParts: Map<String, ES6ImportExportDeclarationPart>, val localDeclarations: Set<PsiElement>) {
  companion object {
    @JvmField
    val EMPTY = ES6ReferenceExpressionsInfo(emptyMap(), emptySet())

    /** The info of the references in [element] (itself included), which stands in [sourceModule]. */
    @JvmStatic
    fun getInfo(element: PsiElement, sourceModule: PsiElement): ES6ReferenceExpressionsInfo {
      // The inside test below is non-strict, so a reference that resolves to [element] itself
      // counts as inside, not as local.
      val references = PsiTreeUtil.collectElementsOfType(element, JSReferenceExpression::class.java).toList()
      return collect(references, sourceModule) { PsiTreeUtil.isAncestor(element, it, false) }
    }

    /**
     * Adds to [conflicts], for [element], each declaration of the module that the code uses but the module does not export,
     * unless [isMovedAlong] holds for it.
     */
    @JvmStatic
    fun addValidations(info: ES6ReferenceExpressionsInfo, element: PsiElement, isMovedAlong: Condition<in PsiElement>,
                       conflicts: MultiMap<PsiElement, String>) {
      for (declaration in info.localDeclarations) {
        // A declaration that moves along stays reachable, and an exported one can be imported from
        // the new place; only the rest are conflicts.
        if (isMovedAlong.value(declaration) || declaration is JSPsiElementBase && declaration.isExported) continue
        conflicts.putValue(element, JavaScriptBundle.message("javascript.refactoring.declaration.not.exported",
                                                             RefactoringUIUtil.getDescription(declaration, false)))
      }
    }

    /** Passes [consumer] the info of the references that lie within [range] of [file]; nothing when the file is no module. */
    fun processTextRange(file: PsiFile, range: TextRange, consumer: (ES6ReferenceExpressionsInfo) -> Unit) {
      // With no external module at the start of the range there is nothing to import from, so the
      // consumer is never called.
      val module = ES6PsiUtil.findExternalModule(file.findElementAt(range.startOffset)) ?: return
      // Only references lying wholly within the range; one cut by either end is left out. Inside
      // is judged by text range here too.
      val references = PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression::class.java).filter { range.contains(it.textRange) }
      consumer(collect(references, module) { range.contains(it.textRange) })
    }

    /**
     * A reference that resolves to a declaration of [sourceModule] outside the code counts as local; one that resolves to nothing
     * counts as imported when an import of the module declares its name.
     */
    private fun collect(references: List<JSReferenceExpression>, sourceModule: PsiElement, isInside: (PsiElement) -> Boolean): ES6ReferenceExpressionsInfo {
      // Linked collections keep the order in which references are met; a name or target met twice
      // is stored once.
      val importedParts = LinkedHashMap<String, ES6ImportExportDeclarationPart>()
      val localDeclarations = LinkedHashSet<PsiElement>()
      for (reference in references) {
        val name = reference.referenceName
        // A qualified reference such as `a.b` names a member of its qualifier, not a declaration
        // of the module, so it is skipped.
        if (name == null || reference.qualifier != null) continue
        val target = reference.resolve()
        // An unresolved name is looked up among the module's imports.
        if (target == null) {
          findImportPart(sourceModule, name)?.let { importedParts[name] = it }
        }
        else if (!isInside(target) && ES6PsiUtil.findExternalModule(target) == sourceModule) {
          localDeclarations.add(target)
        }
      }
      return ES6ReferenceExpressionsInfo(importedParts, localDeclarations)
    }

    /** The import part of [module] that declares [name], if any. */
    @JvmStatic
    fun findImportPart(module: PsiElement, name: String): ES6ImportExportDeclarationPart? {
      for (declaration in ES6ImportPsiUtil.getImportDeclarations(module)) {
        // Default and namespace bindings match by their own name; the first declaration that
        // matches wins.
        declaration.importedBindings.firstOrNull { it.name == name }?.let { return it }
        // A specifier binds its alias when it has one: `import {a as b}` matches b, not a.
        declaration.importSpecifiers.firstOrNull { (it.alias?.name ?: it.referenceName) == name }?.let { return it }
      }
      return null
    }
  }
}
