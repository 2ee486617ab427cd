// Stand-in for the host platform: the stylesheet of a CSS file.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssStylesheet extends PsiElement {
  CssRuleset[] getRulesets();
}
