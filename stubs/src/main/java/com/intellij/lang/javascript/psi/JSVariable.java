// Stand-in for the JavaScript language core: a variable, field or parameter.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSVariable extends JSQualifiedNamedElement {
  boolean isConst();

  boolean hasBlockScope();

  boolean hasInitializer();

  boolean hasOwnInitializer();

  /** A class field whose name is private, `#name`. */
  default boolean isPrivateName() {
    String name = getName();
    return name != null && name.startsWith("#");
  }

  /** The expression after `=`: the variable's expression child in the syntax tree. */
  default JSExpression getInitializer() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }

  /** The var, let or const statement that declares the variable: its parent, if it is one. */
  default JSVarStatement getStatement() {
    return getParent() instanceof JSVarStatement statement ? statement : null;
  }
}
