// Stand-in for the JavaScript language core: questions about classes.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

public final class JSClassUtils {
  private JSClassUtils() {
  }

  /** Whether another class may implement [member] of [jsClass]: an interface's, and in TypeScript any class's. */
  public static boolean isAllowImplementation(JSClass jsClass, PsiElement member) {
    return jsClass.isInterface() || DialectDetector.isTypeScript(jsClass);
  }
}
