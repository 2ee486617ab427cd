// Stand-in for the JavaScript language core: a reference such as `a` or `a.b`.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;

public final class JSReferenceExpressionImpl {
  /** The identifier that names the referenced element: the last identifier child. */
  public static ASTNode getNameElement(ASTNode node) {
    ASTNode[] names = node.getChildren(com.intellij.psi.tree.TokenSet.create(JSTokenTypes.IDENTIFIER));
    return names.length == 0 ? null : names[names.length - 1];
  }

  /** The expression before the dot, or null for an unqualified reference. */
  public static ASTNode getQualifierNode(ASTNode node) {
    return JSExpressionNodes.expression(node, 0);
  }

  /** Hands [processor] the declarations visible at [place], from its scope outward; false from it stops the walk. */
  public static boolean doProcessLocalDeclarations(com.intellij.psi.PsiElement place, com.intellij.lang.javascript.psi.JSExpression qualifier,
                                                   com.intellij.psi.scope.PsiScopeProcessor processor, boolean unused1, boolean unused2,
                                                   com.intellij.psi.PsiElement unused3) {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.treeWalkUp(processor, place, place.getParent(), place);
  }
}
