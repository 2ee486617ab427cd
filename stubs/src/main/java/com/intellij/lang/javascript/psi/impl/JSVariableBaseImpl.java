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
}
