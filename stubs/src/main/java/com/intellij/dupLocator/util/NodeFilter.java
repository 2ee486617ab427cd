// Stand-in for the host platform: which elements a pattern node may match.
package com.intellij.dupLocator.util;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface NodeFilter {
  boolean accepts(PsiElement element);
}
