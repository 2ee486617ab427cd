// Stand-in for the host platform: a part of a simple CSS selector after its element name (a class, an id, a pseudo-class...).
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssSelectorSuffix extends PsiElement {
  String getName();
}
