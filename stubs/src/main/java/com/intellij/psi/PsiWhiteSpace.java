// Stand-in for the host platform: white space between elements.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
