// Stand-in for the JavaScript language core: the PSI of JSProperty.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSProperty extends JSQualifiedNamedElement, JSImplicitElementProvider {
  boolean isNumericKey();

  boolean isShorthanded();

  /** The name token of the property: its first identifier or string token in the syntax tree. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    for (com.intellij.lang.ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER || child.getElementType() == com.intellij.lang.javascript.JSTokenTypes.STRING_LITERAL) return child.getPsi();
    }
    return null;
  }

  /** The expression after the colon: the property's expression child in the syntax tree. */
  default JSExpression getValue() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[expressions.length - 1].getPsi() : null;
  }
}
