// Stand-in for the host platform: an element made in memory, with no place in a file.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;

public abstract class LightElement implements PsiElement {
}
