// Stand-in for the JavaScript language core: any JavaScript PSI element.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSElement extends PsiElement, com.intellij.psi.NavigatablePsiElement {
  /** The element's name; an element that declares nothing has none. */
  default String getName() {
    return null;
  }
}
