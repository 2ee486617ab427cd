// Stand-in for the JavaScript language core: a reference to a JavaScript name from the text of a string literal.
package com.intellij.lang.javascript.psi.impl;

public interface JSLiteralTextReference extends JSTextReference, com.intellij.psi.PsiPolyVariantReference {
  /** Whether the literal is the name of a property, as in `{'a': 1}`, rather than a value. */
  default boolean isLiteralKeyReference() {
    com.intellij.psi.PsiElement element = getElement();
    return element.getParent() instanceof com.intellij.lang.javascript.psi.JSProperty property && property.getNameIdentifier() == element;
  }
}
