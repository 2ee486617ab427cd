// Stand-in for the JavaScript language core: gives the resolve scope of an element whose file has none.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

public interface JSElementResolveScopeProvider {
  GlobalSearchScope getElementResolveScope(PsiElement element);
}
