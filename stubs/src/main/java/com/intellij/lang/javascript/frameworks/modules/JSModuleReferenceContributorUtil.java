// Stand-in for the JavaScript language core: what module references cached in a scope depend on for
// one stub index. No index here counts its own changes, so it is the project's program-structure
// modification tracker.
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.stubs.StubIndexKey;

public final class JSModuleReferenceContributorUtil {
  private JSModuleReferenceContributorUtil() {
  }

  public static ModificationTracker getIndexModificationTracker(PsiElement scopeElement, StubIndexKey<?, ?> key) {
    return PsiManager.getInstance(scopeElement.getProject()).getModificationTracker();
  }
}
