// Stand-in for the host platform: an element that stands for something outside the program structure.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;

public abstract class FakePsiElement implements PsiElement {
}
