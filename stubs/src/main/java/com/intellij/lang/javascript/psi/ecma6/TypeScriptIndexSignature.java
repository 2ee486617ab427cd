// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexSignature.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptIndexSignature extends JSElement {

  /** The key's type, `string` of `[key: string]: T`: the first type child. */
  default JSTypeDeclaration getParameterType() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSTypeDeclaration.class);
  }

  /** The value's type, `T` of `[key: string]: T`: the second type child. */
  default JSTypeDeclaration getType() {
    java.util.List<JSTypeDeclaration> types = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSTypeDeclaration type) types.add(type);
    }
    return types.size() > 1 ? types.get(1) : null;
  }

  /** The name of the key, `k` in `[k: string]`: the first identifier child in the syntax tree. */
  default com.intellij.psi.PsiElement getParameterNameElement() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }
}
