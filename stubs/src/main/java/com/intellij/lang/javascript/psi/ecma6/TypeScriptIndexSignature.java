// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexSignature.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptIndexSignature extends JSElement {

  /** The name of the key, `k` in `[k: string]`: the first identifier child in the syntax tree. */
  default com.intellij.psi.PsiElement getParameterNameElement() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }
}
