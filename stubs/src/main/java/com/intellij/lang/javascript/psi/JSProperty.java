// Stand-in for the JavaScript language core: the PSI of JSProperty.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSProperty extends JSQualifiedNamedElement, JSImplicitElementProvider {
  boolean isNumericKey();

  boolean isShorthanded();

  /** The name: the text of the name token, without quotes. */
  @Override
  default String getName() {
    com.intellij.psi.PsiElement id = getNameIdentifier();
    return id == null ? null : com.intellij.openapi.util.text.StringUtil.unquoteString(id.getText());
  }

  /** Whether the property is a getter: a `get` token comes before its name. */
  default boolean isGetProperty() {
    return hasAccessorToken("get");
  }

  /** Whether the property is a setter: a `set` token comes before its name. */
  default boolean isSetProperty() {
    return hasAccessorToken("set");
  }

  private boolean hasAccessorToken(String keyword) {
    com.intellij.psi.PsiElement name = getNameIdentifier();
    for (com.intellij.lang.ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (name != null && child.getPsi() == name) return false;
      if (keyword.equals(child.getText().trim())) return name != null;
    }
    return false;
  }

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

  /** The value when it is a function expression, `a: function() {}`, else null. */
  default JSFunctionExpression tryGetFunctionInitializer() {
    return getValue() instanceof JSFunctionExpression function ? function : null;
  }
}
