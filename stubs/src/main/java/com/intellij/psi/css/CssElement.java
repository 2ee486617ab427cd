// Stand-in for the host platform: an element of CSS code.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssElement extends PsiElement {
}
