// Stand-in for the JavaScript language core: the fix that casts an expression; here the text of a cast.
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.psi.PsiElement;

public final class JSInsertCastFix {
  private JSInsertCastFix() {
  }

  /** [expr] cast to [type] where [context] stands: `expr as type` where JSX is read, else `<type>expr`. */
  public static String getCast(String type, String expr, PsiElement context) {
    return DialectDetector.isJSX(context) ? expr + " as " + type : "<" + type + ">" + expr;
  }
}
