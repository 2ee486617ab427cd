// Stand-in for the JavaScript language core: the types of ActionScript expressions.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiFile;

public final class ActionScriptResolveUtil {
  private ActionScriptResolveUtil() {
  }

  /** The qualified type of [expression]; there is no type evaluation here, so none. */
  public static String getQualifiedExpressionType(JSExpression expression, PsiFile file) {
    return null;
  }

  /**
   * [compute] of the anonymous function that an MXML event handler attribute wraps around [element]; there is no
   * MXML support here, so no element is in one: null.
   */
  public static <T> T computeIfInsideAnonymousEventHandler(com.intellij.psi.PsiElement element,
                                                           java.util.function.Function<com.intellij.lang.javascript.psi.JSFunctionExpression, T> compute) {
    return null;
  }

  /** The element an ActionScript file declares under its own name (in its package statement or at its top), or null. */
  public static com.intellij.lang.javascript.psi.JSNamedElement findMainDeclaredElement(com.intellij.lang.javascript.psi.JSFile file) {
    String name = file.getVirtualFile() == null ? file.getName() : file.getVirtualFile().getNameWithoutExtension();
    for (com.intellij.psi.PsiElement child : file.getChildren()) {
      com.intellij.psi.PsiElement[] candidates =
        child instanceof com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement ? child.getChildren() : new com.intellij.psi.PsiElement[]{child};
      for (com.intellij.psi.PsiElement candidate : candidates) {
        if (candidate instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named &&
            !(candidate instanceof com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement) && name.equals(named.getName())) {
          return named;
        }
      }
    }
    return null;
  }
}
