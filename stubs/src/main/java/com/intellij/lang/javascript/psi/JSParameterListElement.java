// Stand-in for the JavaScript language core: an entry of a parameter list.
package com.intellij.lang.javascript.psi;

public interface JSParameterListElement extends JSNamedElement, JSParameterItem {
  /** The default value after `=`: the first expression child. */
  default JSExpression getInitializer() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }

  /** The default value, as above. */
  default JSExpression getInitializerOrStub() {
    return getInitializer();
  }

  /** What declares the name: the name identifier, or the destructuring pattern when there is no name. */
  default com.intellij.psi.PsiElement getDeclarationElement() {
    com.intellij.psi.PsiElement identifier = getNameIdentifier();
    return identifier != null ? identifier : com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSDestructuringElement.class);
  }

  /** The declared type, `T` of `x: T`: the TypeScript type child, or null. */
  default com.intellij.psi.PsiElement getTypeElement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecma6.TypeScriptType.class);
  }

  /** The parameter's type; there is no type evaluation here, so it is unknown. */
  default JSType getJSType() {
    return null;
  }
}
