// Stand-in for the JavaScript language core: where qualified names come from.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSQualifiedNameResolver {
  private JSQualifiedNameResolver() {
  }

  /** Whether [element] stands in a JSDoc comment. */
  public static boolean isFromJSDoc(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, JSDocComment.class, false) != null;
  }
}
