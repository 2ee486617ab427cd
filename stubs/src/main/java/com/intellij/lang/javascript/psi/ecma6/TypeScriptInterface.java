// Stand-in for the JavaScript language core: the PSI of TypeScriptInterface.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptInterface extends JSClass {
  boolean isNamespaceExplicitlyDeclared();

  /** The body, `{...}`: the object type child, or null. */
  default TypeScriptObjectType getBody() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, TypeScriptObjectType.class);
  }
}
