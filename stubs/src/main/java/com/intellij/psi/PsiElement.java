// Stand-in for the host platform: an element of the program structure.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  ASTNode getNode();

  PsiFile getContainingFile();

  void accept(PsiElementVisitor visitor);

  /** The source text, from the syntax tree. */
  default String getText() {
    ASTNode node = getNode();
    return node == null ? null : node.getText();
  }

  /** The range of the text in its file, from the syntax tree. */
  default com.intellij.openapi.util.TextRange getTextRange() {
    ASTNode node = getNode();
    return node == null ? null : node.getTextRange();
  }

  default PsiElement getParent() {
    ASTNode node = getNode();
    ASTNode parent = node == null ? null : node.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  /** The element that this one stands in: its parent. */
  default PsiElement getContext() {
    return getParent();
  }

  /** The child of the parent right before this one. */
  default PsiElement getPrevSibling() {
    PsiElement parent = getParent();
    if (parent == null) return null;
    PsiElement[] siblings = parent.getChildren();
    for (int i = 1; i < siblings.length; i++) {
      if (siblings[i] == this) return siblings[i - 1];
    }
    return null;
  }

  default PsiElement[] getChildren() {
    ASTNode node = getNode();
    if (node == null) return new PsiElement[0];
    return java.util.Arrays.stream(node.getChildren(null)).map(ASTNode::getPsi).filter(java.util.Objects::nonNull).toArray(PsiElement[]::new);
  }

  default boolean isValid() {
    return true;
  }

  /** Where the element can be used: its file. */
  default com.intellij.psi.search.GlobalSearchScope getUseScope() {
    return com.intellij.psi.search.GlobalSearchScope.fileScope(getContainingFile());
  }

  /** The references that the registered reference contributors give this element. */
  default PsiReference[] getReferences() {
    return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
