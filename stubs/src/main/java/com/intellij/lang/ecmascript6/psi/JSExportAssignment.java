// Stand-in for the JavaScript language core: a statement that exports one value of its module, `export default x` or `export = x`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSExportAssignment extends JSElement {
  /** The exported expression when it is a plain reference, else null. */
  String getInitializerReference();

  /** The exported element, from the stub or the tree: the JavaScript element in the statement. */
  default JSElement getStubSafeElement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSElement.class);
  }
}
