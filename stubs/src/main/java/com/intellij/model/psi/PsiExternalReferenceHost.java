// Stand-in for the host platform: an element that other code may give references into.
package com.intellij.model.psi;

public interface PsiExternalReferenceHost extends com.intellij.psi.PsiElement {
}
