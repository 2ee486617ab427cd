// Stand-in for the JavaScript language core: the objects that cached module references depend on,
// given by the running IDE side.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public interface JSModuleReferenceContributorSupport {
  Object getProjectRootDependency(Project project);

  Object getES6ImportDeclarationPartIndexModificationTracker(PsiElement scopeElement);

  Object getModuleNameIndexModificationTracker(PsiElement scopeElement);

  Object getSideEffectImportIndexModificationTracker(PsiElement scopeElement);
}
