// Stand-in for the host platform: a filter of elements by their place in the tree.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public interface ElementFilter {
  boolean isAcceptable(Object element, PsiElement context);

  boolean isClassAcceptable(Class<?> hintClass);
}
