// Stand-in for the JavaScript language core: the PSI of TypeScriptTypePredicate.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypePredicate extends JSTypeDeclaration {
  String getParameterName();

  /** The parameter of the function around that the predicate names, or null. */
  default com.intellij.lang.javascript.psi.JSParameter getParameterMatchName() {
    com.intellij.lang.javascript.psi.JSFunction function = com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, com.intellij.lang.javascript.psi.JSFunction.class);
    if (function == null) return null;
    for (com.intellij.lang.javascript.psi.JSParameter parameter : function.getParameters()) {
      if (parameter.getName() != null && parameter.getName().equals(getParameterName())) return parameter;
    }
    return null;
  }

  boolean isAssertion();

  /** The identifier of the name the predicate tests (`x` of `x is T`), the first identifier child; null for `this`. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    com.intellij.lang.ASTNode identifier = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return identifier == null ? null : identifier.getPsi();
  }

  /** Whether the predicate tests `this` (`this is T`). */
  default boolean isThisType() {
    return getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.THIS_KEYWORD) != null;
  }

  /** The type the predicate narrows to: that of its type child, or null. */
  default com.intellij.lang.javascript.psi.JSType getGuardType() {
    JSTypeDeclaration type = com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSTypeDeclaration.class);
    return type == null ? null : type.getJSType();
  }
}
