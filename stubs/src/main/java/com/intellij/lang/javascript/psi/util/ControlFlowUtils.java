// Stand-in for the JavaScript language core: whether control can flow past a statement.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSBreakStatement;
import com.intellij.lang.javascript.psi.JSContinueStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThrowStatement;
import com.intellij.psi.PsiElement;

public final class ControlFlowUtils {
  private ControlFlowUtils() {
  }

  /** Whether control may leave [block] at its end: every statement in it may complete normally. */
  public static boolean blockMayCompleteNormally(JSBlockStatement block) {
    for (PsiElement child : block.getChildren()) {
      if (child instanceof JSStatement statement && !statementMayCompleteNormally(statement)) return false;
    }
    return true;
  }

  /** Whether control may go on after [statement]: not after return, throw, break or continue, nor after an if whose branches all stop. */
  public static boolean statementMayCompleteNormally(JSStatement statement) {
    if (statement instanceof JSReturnStatement || statement instanceof JSThrowStatement ||
        statement instanceof JSBreakStatement || statement instanceof JSContinueStatement) {
      return false;
    }
    if (statement instanceof JSBlockStatement block) return blockMayCompleteNormally(block);
    if (statement instanceof JSIfStatement ifStatement) {
      JSStatement thenBranch = ifStatement.getThenBranch();
      JSStatement elseBranch = ifStatement.getElseBranch();
      return elseBranch == null || thenBranch == null || statementMayCompleteNormally(thenBranch) || statementMayCompleteNormally(elseBranch);
    }
    return true;
  }
}
