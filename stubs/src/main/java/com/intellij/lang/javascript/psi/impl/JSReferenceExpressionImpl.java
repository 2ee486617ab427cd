// Stand-in for the JavaScript language core: a reference such as `a` or `a.b`.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;

public class JSReferenceExpressionImpl extends JSStubElementImpl<com.intellij.psi.stubs.StubElement> implements com.intellij.lang.javascript.psi.JSReferenceExpression {
  public JSReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  /** The expression before the dot, or null for an unqualified reference. */
  @Override
  public com.intellij.lang.javascript.psi.JSExpression getQualifier() {
    ASTNode qualifier = getQualifierNode(getNode());
    return qualifier == null ? null : (com.intellij.lang.javascript.psi.JSExpression)qualifier.getPsi();
  }

  /** The file around the element. */
  @Override
  public com.intellij.psi.PsiFile getContainingFile() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, com.intellij.psi.PsiFile.class);
  }

  /** The targets that the resolver of the element's dialect finds. */
  @Override
  public com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    return com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory.forElement(this)
      .createReferenceExpressionResolver(this, false).resolve(this, incompleteCode);
  }

  /** The one valid target, or null when there is none or more than one. */
  @Override
  public com.intellij.psi.PsiElement resolve() {
    com.intellij.psi.ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }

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

  /**
   * Hands [processor] the declarations visible at [place], from its scope outward, up to [stopTarget] (not included;
   * null for all up to the file); false from it stops the walk.
   */
  public static boolean doProcessLocalDeclarations(com.intellij.psi.PsiElement place, com.intellij.lang.javascript.psi.JSExpression qualifier,
                                                   com.intellij.psi.scope.PsiScopeProcessor processor, boolean unused1, boolean unused2,
                                                   Boolean strictTypeContext, com.intellij.psi.PsiElement stopTarget) {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.treeWalkUp(processor, place, place.getParent(), place, stopTarget);
  }

  /** Makes [reference] name [element] by [qualifiedName]; no parser here to make the new name. */
  public static com.intellij.psi.PsiElement bindToElement(com.intellij.lang.javascript.psi.JSReferenceExpression reference, String qualifiedName,
                                                          com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement element, boolean qualify) {
    throw new UnsupportedOperationException("No parser here to make the reference " + qualifiedName);
  }
}
