// Stand-in for the JavaScript language core: the PSI of JSCallExpression.
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSImplicitElementProvider, JSExpression, JSCallLikeExpression, JSCallItem {
  boolean isRequireCall();

  boolean isDefineCall();

  JSExpression getMethodExpression();

  default JSExpression[] getArguments() {
    throw new UnsupportedOperationException("JSCallExpression.getArguments needs the syntax tree");
  }

  boolean isElvis();

  boolean isImportPhaseCall();
}
