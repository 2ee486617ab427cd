// Stand-in for the host platform: a CSS class selector.
package com.intellij.psi.css;

public interface CssClass extends com.intellij.psi.PsiNamedElement, CssSelectorSuffix {
}
