// Stand-in for the JavaScript language core: the PSI of TypeScriptTypePredicate.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypePredicate extends JSTypeDeclaration {
  String getParameterName();

  /** The parameter of the function around that the predicate names, or null. */
  default com.intellij.psi.PsiElement getParameterMatchName() {
    com.intellij.lang.javascript.psi.JSFunction function = com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, com.intellij.lang.javascript.psi.JSFunction.class);
    if (function == null) return null;
    for (com.intellij.lang.javascript.psi.JSParameter parameter : function.getParameters()) {
      if (parameter.getName() != null && parameter.getName().equals(getParameterName())) return parameter;
    }
    return null;
  }

  boolean isAssertion();
}
