// Stand-in for the JavaScript language core: a meta property, `new.target` or `import.meta`.
package com.intellij.lang.ecmascript6.psi;

public interface Es6MetaProperty extends com.intellij.lang.javascript.psi.JSExpression {
  /** The name after the dot: the last identifier child in the syntax tree. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    com.intellij.lang.ASTNode[] ids = getNode().getChildren(com.intellij.psi.tree.TokenSet.create(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER));
    return ids.length == 0 ? null : ids[ids.length - 1].getPsi();
  }
}
