// Stand-in for the JavaScript language core: a var, let or const statement.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSElement {
  VarKeyword getVarKeyword();

  enum VarKeyword { VAR, LET, CONST, USING }
}
