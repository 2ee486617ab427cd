/*
 * Adds an automatic rename step for CSS classes. When a CssClass is renamed, the other declaration
 * elements that TypeScriptDeclarationMappings links to it are offered for renaming too. The
 * factory has no option name, always reports itself enabled and ignores setEnabled. Its renamer
 * collects these elements when it is constructed and is selected by default.
 */
package com.intellij.lang.css.refactoring

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings
import com.intellij.psi.PsiElement
import com.intellij.psi.css.CssClass
import com.intellij.refactoring.rename.naming.AutomaticRenamer
import com.intellij.refactoring.rename.naming.AutomaticRenamerFactory
import com.intellij.usageView.UsageInfo

class TSDeclarationCssRenameProcessorFactory : AutomaticRenamerFactory {
  override fun isApplicable(element: PsiElement): Boolean = element is CssClass

  override fun getOptionName(): String? = null

  override fun isEnabled(): Boolean = true

  override fun setEnabled(enabled: Boolean) {
  }

  override fun createRenamer(element: PsiElement, newName: String, usages: MutableCollection<out UsageInfo>): AutomaticRenamer {
    return CssClassAutomaticRenamer(element, newName, usages)
  }

  class CssClassAutomaticRenamer(element: PsiElement, newName: String, usages: Collection<UsageInfo>) : AutomaticRenamer() {
    val usages : Collection<UsageInfo> = usages
    /**
     * An element that is not a CssClass leaves the renamer empty, because the cast yields null and
     * nothing is collected.
     */
    init {
      (element as? CssClass)?.let { elementToRename ->
        for (declaration in TypeScriptDeclarationMappings.getInstance(elementToRename.project).getDeclarationElements(elementToRename)) {
          // Excludes the element being renamed, so only its other declarations are listed.
          if (declaration != elementToRename) {
            myElements.add(declaration)
          }
        }
        // Suggests new names for the collected elements from the old and new class names.
        suggestAllNames(elementToRename.name, newName)
      }
    }

    override fun getDialogTitle(): String = JavaScriptBundle.message("rename.css.definition.title")

    override fun getDialogDescription(): String = JavaScriptBundle.message("rename.css.definition.description")

    override fun entityName(): String = JavaScriptBundle.message("javascript.language.term.definition")

    override fun isSelectedByDefault(): Boolean = true

  }
}
