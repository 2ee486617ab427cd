// Stand-in for the JavaScript language core: the PSI of TypeScriptExternalModuleReference.
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptExternalModuleReference extends JSElement {
  String getReferenceText();

  /** The node of the module's string literal, or null. */
  default com.intellij.lang.ASTNode findReferenceNode() {
    return getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.STRING_LITERALS);
  }
}
