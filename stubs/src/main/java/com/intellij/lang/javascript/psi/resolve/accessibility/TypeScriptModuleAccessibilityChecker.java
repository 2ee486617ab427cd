// Stand-in for the JavaScript language core: whether a member of a TypeScript namespace can be reached from a place.
package com.intellij.lang.javascript.psi.resolve.accessibility;

import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class TypeScriptModuleAccessibilityChecker {
  public static final TypeScriptModuleAccessibilityChecker INSTANCE = new TypeScriptModuleAccessibilityChecker();

  /** Why [element] can't be reached from [place]: it is a member of a namespace that does not export it and [place] is outside it; else null. */
  public String check(PsiElement place, PsiElement element) {
    TypeScriptModule module = PsiTreeUtil.getParentOfType(element, TypeScriptModule.class);
    if (module == null || !module.isInternal() || PsiTreeUtil.isAncestor(module, place, false)) return null;
    if (element instanceof JSPsiElementBase base && base.isExported()) return null;
    return "'" + ((module.getName())) + "' does not export this member";
  }
}
