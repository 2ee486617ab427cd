// Stand-in for the JavaScript language core: an `export default` statement.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

public interface ES6ExportDefaultAssignment extends JSElement, JSExportAssignment {
  String getInitializerReference();

  JSType getJSType();

  boolean isDeprecated();

  boolean hasJSDoc();

  /** The exported declaration when it is a named one, `export default class A {}`, or null. */
  default com.intellij.lang.javascript.psi.JSNamedElement getNamedElement() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSNamedElement named && !(child instanceof com.intellij.lang.javascript.psi.JSExpression)) return named;
    }
    return null;
  }

  /** The exported expression, `export default a`, or null. */
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSExpression expression) return expression;
    }
    return null;
  }

  /** The exported expression or declaration. */
  JSElement getStubSafeElement();
}
