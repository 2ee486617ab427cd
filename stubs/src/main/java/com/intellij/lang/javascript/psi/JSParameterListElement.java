// Stand-in for the JavaScript language core: an entry of a parameter list.
package com.intellij.lang.javascript.psi;

public interface JSParameterListElement extends JSNamedElement, JSParameterItem {
  /** The default value after `=`: the first expression child. */
  default JSExpression getInitializer() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }

  /** The parameter's type; there is no type evaluation here, so it is unknown. */
  default JSType getJSType() {
    return null;
  }
}
