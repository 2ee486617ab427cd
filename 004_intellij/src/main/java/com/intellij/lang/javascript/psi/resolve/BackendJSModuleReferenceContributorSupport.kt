/*
 * Supplies the backend's dependency objects for module-reference resolution. The project
 * dependency is the project's ProjectRootManager itself. Each of the three index trackers comes
 * from the same JSModuleReferenceContributorUtil call, differing only in the stub index key: ES6
 * import declaration parts, TypeScript module names, or side-effect imports.
 */
package com.intellij.lang.javascript.psi.resolve

import com.intellij.lang.javascript.frameworks.modules.JSModuleReferenceContributorUtil
import com.intellij.lang.javascript.index.JSIndexKeys
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex
import com.intellij.lang.javascript.psi.stubs.sideEffectImportIndexKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.psi.PsiElement

class BackendJSModuleReferenceContributorSupport : JSModuleReferenceContributorSupport {
  override fun getProjectRootDependency(project: Project): Any = ProjectRootManager.getInstance(project)

  /**
   * Each tracker is looked up relative to scopeElement, so different scope elements may get
   * different trackers.
   */
  override fun getES6ImportDeclarationPartIndexModificationTracker(scopeElement: PsiElement): Any =
    JSModuleReferenceContributorUtil.getIndexModificationTracker(scopeElement, ES6ImportDeclarationPartIndex.KEY)

  override fun getModuleNameIndexModificationTracker(scopeElement: PsiElement): Any =
    JSModuleReferenceContributorUtil.getIndexModificationTracker(scopeElement, JSIndexKeys.TS_MODULE_NAME_INDEX_KEY)

  override fun getSideEffectImportIndexModificationTracker(scopeElement: PsiElement): Any =
    JSModuleReferenceContributorUtil.getIndexModificationTracker(scopeElement, sideEffectImportIndexKey)
}
