// Stand-in for the host platform: an element that can be navigated to (declarations, statements, files).
package com.intellij.psi;

public interface NavigatablePsiElement extends PsiElement {
}
