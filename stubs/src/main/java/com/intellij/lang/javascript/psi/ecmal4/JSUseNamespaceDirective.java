// Stand-in for the JavaScript language core: a `use namespace` directive of the ECMAScript 4 dialect.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;

public interface JSUseNamespaceDirective extends JSStatement {
  /** The reference to the namespace: the reference expression child, or null. */
  default JSReferenceExpression getNamespaceReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSReferenceExpression.class);
  }
}
