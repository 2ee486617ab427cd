// Stand-in for the JavaScript language core: a var, let or const statement.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSElement, JSStatement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
  VarKeyword getVarKeyword();

  enum VarKeyword {
    VAR, LET, CONST, USING;

    /** The keyword as code. */
    public String getText() {
      return name().toLowerCase(java.util.Locale.ROOT);
    }
  }

  /** The variables that the statement declares: its variable children. */
  default JSVariable[] getVariables() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSVariable).toArray(JSVariable[]::new);
  }

  /** The variables, as the stub or the tree gives them: its variables. */
  default JSVariable[] getStubSafeVariables() {
    return getVariables();
  }

  /** The declarations of the statement: its variables. */
  default JSInitializerOwner[] getDeclarations() {
    return getVariables();
  }

  /** Puts [statement] right after this one in its parent; the statement put in. */
  default com.intellij.psi.PsiElement addStatementAfter(JSStatement statement) {
    return getParent().addAfter(statement, this);
  }
}
