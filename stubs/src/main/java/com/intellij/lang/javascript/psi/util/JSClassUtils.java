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

  /** Whether classes at [element] are ECMAScript 6 classes: its dialect is not ECMAScript 4. */
  public static boolean isES6ClassImplementation(PsiElement element) {
    com.intellij.lang.javascript.DialectOptionHolder holder = element == null ? null : DialectDetector.dialectOfElement(element);
    return holder != null && isES6ClassImplementation(holder);
  }

  /** Whether classes of the dialect [holder] are ECMAScript 6 classes: it is not ECMAScript 4. */
  public static boolean isES6ClassImplementation(com.intellij.lang.javascript.DialectOptionHolder holder) {
    return !holder.isECMA4;
  }

  /** Whether another class may implement [member] of [jsClass]: an interface's, and in TypeScript any class's. */
  public static boolean isAllowImplementation(JSClass jsClass, PsiElement member) {
    return jsClass.isInterface() || DialectDetector.isTypeScript(jsClass);
  }
}
