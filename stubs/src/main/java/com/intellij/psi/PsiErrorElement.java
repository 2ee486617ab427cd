// Stand-in for the host platform: the place of a syntax error.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
}
