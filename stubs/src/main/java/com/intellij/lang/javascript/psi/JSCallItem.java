// Stand-in for the JavaScript language core: a call of something.
package com.intellij.lang.javascript.psi;

public interface JSCallItem extends com.intellij.psi.PsiElement {
}
