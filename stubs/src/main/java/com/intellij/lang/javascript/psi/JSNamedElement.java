// Stand-in for the JavaScript language core: a JavaScript element with a name that it declares.
package com.intellij.lang.javascript.psi;

public interface JSNamedElement extends JSPsiNamedElementBase, com.intellij.psi.PsiNameIdentifierOwner, com.intellij.navigation.NavigationItem {

  /** The name token: the first identifier child in the syntax tree. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }
}
