// Stand-in for the JavaScript language core: helpers of the variable PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;

public final class JSVariableBaseImpl {
  /** Whether the variable's statement starts with `let` or `const`. */
  public static boolean hasBlockScope(ASTNode variable) {
    ASTNode statement = variable.getTreeParent();
    ASTNode keyword = statement == null ? null : statement.getFirstChildNode();
    return keyword != null && (keyword.getElementType() == JSTokenTypes.LET_KEYWORD || keyword.getElementType() == JSTokenTypes.CONST_KEYWORD);
  }

  /** The function or file that [declaration] is declared in; with [blockScope], a block, switch or loop around it first. */
  public static com.intellij.psi.PsiElement getDeclarationScope(com.intellij.lang.javascript.psi.JSElement declaration, boolean blockScope) {
    for (com.intellij.psi.PsiElement e = declaration.getParent(); e != null; e = e.getParent()) {
      if (e instanceof com.intellij.lang.javascript.psi.JSFunction || e instanceof com.intellij.lang.javascript.psi.JSFile) return e;
      if (blockScope && (e instanceof com.intellij.lang.javascript.psi.JSBlockStatement || e instanceof com.intellij.lang.javascript.psi.JSSwitchStatement ||
                         e instanceof com.intellij.lang.javascript.psi.JSLoopStatement)) return e;
    }
    return null;
  }
}
