// Stand-in for the host platform: a CSS @import rule.
package com.intellij.psi.css;

public interface CssImport extends com.intellij.psi.PsiElement {
}
