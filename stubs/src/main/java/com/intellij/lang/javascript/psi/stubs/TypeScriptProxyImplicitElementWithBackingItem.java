// Stand-in for the JavaScript language core: an implied element that stands for another element, its backing one.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

public interface TypeScriptProxyImplicitElementWithBackingItem extends JSImplicitElement {
  PsiElement getBackingElement();
}
