// Stand-in for the host platform: a comment in the program text.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
