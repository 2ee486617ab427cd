// Stand-in for the JavaScript language core: a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocComment extends JSElement {
  /** Whether the type was read from the text of a JSDoc comment. */
  static boolean isAstBasedTypeFromJSDoc(com.intellij.lang.javascript.psi.JSType type) {
    return type != null && com.intellij.psi.util.PsiTreeUtil.getParentOfType(type.getSourceElement(), JSDocComment.class, false) != null;
  }
}
