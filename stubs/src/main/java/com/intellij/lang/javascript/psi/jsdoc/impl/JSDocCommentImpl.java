// Stand-in for the JavaScript language core: a JSDoc comment's PSI.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;

public class JSDocCommentImpl extends JSStubElementImpl<JSDocCommentStub> implements JSDocComment {
  public JSDocCommentImpl(JSDocCommentStub stub) {
    super(stub, stub.getElementType());
  }

  /** A comment with content and a declaration around it gets a stub; an empty one does not. */
  public static boolean shouldCreateStub(ASTNode node) {
    return node.getTreeParent() != null && node.getFirstChildNode() != null;
  }

  public JSDocCommentCachedData getCachedData() {
    return new JSDocCommentCachedData(this);
  }

  /** The name of the class that the comment documents, or null when it documents no class. */
  public String findNameOfClassAppliedTo() {
    com.intellij.psi.PsiElement attached = getNextSibling();
    while (attached instanceof com.intellij.psi.PsiWhiteSpace) attached = attached.getNextSibling();
    return attached instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass ? jsClass.getName() : null;
  }
}
