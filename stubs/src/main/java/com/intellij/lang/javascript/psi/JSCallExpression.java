// Stand-in for the JavaScript language core: the PSI of JSCallExpression.
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSElement {
  boolean isRequireCall();

  boolean isDefineCall();

  JSExpression getMethodExpression();

  boolean isElvis();

  boolean isImportPhaseCall();
}
