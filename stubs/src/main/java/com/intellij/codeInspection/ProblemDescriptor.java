// Stand-in for the host platform: a problem found in an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  /** The first element of the problem's range: the element itself here. */
  default PsiElement getStartElement() {
    return getPsiElement();
  }
}
