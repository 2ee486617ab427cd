// Stand-in for the host platform: a simple CSS selector, an element name with its suffixes.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssSimpleSelector extends PsiElement {
  CssSelectorSuffix[] getSelectorSuffixes();
}
