// Stand-in for the host platform: a quoted string in CSS.
package com.intellij.psi.css;

public interface CssString extends com.intellij.psi.PsiElement {
}
