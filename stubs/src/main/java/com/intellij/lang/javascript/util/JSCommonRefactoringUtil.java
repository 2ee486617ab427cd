// Stand-in for the JavaScript language core: syntax facts that refactorings check.
package com.intellij.lang.javascript.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSParameterList;

public final class JSCommonRefactoringUtil {
  private JSCommonRefactoringUtil() {
  }

  /** Whether [list] is the lone parameter of an arrow function written without parentheses, `x => x`. */
  public static boolean noBracesAroundSingleParameter(JSParameterList list) {
    ASTNode node = list.getNode();
    return node != null && node.findChildByType(JSTokenTypes.LPAR) == null;
  }
}
