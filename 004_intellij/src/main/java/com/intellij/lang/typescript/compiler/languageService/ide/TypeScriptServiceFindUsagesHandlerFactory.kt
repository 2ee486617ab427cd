/*
 * Supplies service-backed find-usages handlers for elements the JavaScript find-usages provider
 * accepts, but only outside dumb mode and only when the element's TypeScript service has find
 * usages enabled.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.find.findUsages.FindUsagesHandlerFactory
import com.intellij.lang.javascript.findUsages.JavaScriptFindUsagesProvider
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiElement

class TypeScriptServiceFindUsagesHandlerFactory : FindUsagesHandlerFactory() {

  override fun canFindUsages(element: PsiElement): Boolean {
    val project = element.project
    // A missing holder or service makes the elvis branch return false.
    return !DumbService.isDumb(project) &&
           JavaScriptFindUsagesProvider.canFindUsages(element) &&
           TypeScriptServiceHolder.getForElement(element)?.service?.isFindUsagesEnabled ?: return false
  }

  override fun createFindUsagesHandler(element: PsiElement, forHighlightUsages: Boolean): FindUsagesHandler? {
    // Highlight-usages requests get no handler from this factory.
    if (forHighlightUsages) return null

    if (!canFindUsages(element)) return null

    return ServiceBackedTypeScriptFindUsagesHandler(element)
  }
}
