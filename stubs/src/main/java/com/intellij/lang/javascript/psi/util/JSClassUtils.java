// Stand-in for the JavaScript language core: questions about classes.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

public final class JSClassUtils {
  private JSClassUtils() {
  }

  /** The constructor that `new` of [jsClass] at [place] calls: the class's own, if it has one. */
  public static com.intellij.psi.ResolveResult[] resolveES6Constructor(JSClass jsClass, PsiElement place) {
    com.intellij.lang.javascript.psi.JSFunction constructor = jsClass.getConstructor();
    return constructor == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY
                               : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(constructor)};
  }

  /** Whether another class may implement [member] of [jsClass]: an interface's, and in TypeScript any class's. */
  public static boolean isAllowImplementation(JSClass jsClass, PsiElement member) {
    return jsClass.isInterface() || DialectDetector.isTypeScript(jsClass);
  }
}
