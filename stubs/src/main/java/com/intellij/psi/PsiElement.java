// Stand-in for the host platform: an element of the program structure.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;

public interface PsiElement extends com.intellij.openapi.util.UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  ASTNode getNode();

  PsiFile getContainingFile();

  void accept(PsiElementVisitor visitor);

  /** The element this one is a copy of (as completion copies a file); the elements here are no copies, so itself. */
  default PsiElement getOriginalElement() {
    return this;
  }

  /** The source text, from the syntax tree. */
  default String getText() {
    ASTNode node = getNode();
    return node == null ? null : node.getText();
  }

  default int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  /** Whether the text of the element holds [c]. */
  default boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  /** The element to go to for this one: itself. */
  default PsiElement getNavigationElement() {
    return this;
  }

  /** The reference that the element makes; a plain element makes none. */
  default PsiReference getReference() {
    return null;
  }

  /** A copy of this element apart from its tree; the syntax trees here can't be copied. */
  default PsiElement copy() {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be copied here");
  }

  /** Puts [newElement] in this one's place; the syntax trees here can't be changed. */
  default PsiElement replace(PsiElement newElement) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts [element] into this one after [anchor]; the syntax trees here can't be changed. */
  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts [element] into this one as its last child; the syntax trees here can't be changed. */
  default PsiElement add(PsiElement element) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts [element] into this one before [anchor]; the syntax trees here can't be changed. */
  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Removes the children from [first] to [last]; the syntax trees here can't be changed. */
  default void deleteChildRange(PsiElement first, PsiElement last) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Removes this element from its tree; the syntax trees here can't be changed. */
  default void delete() {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** The range of the text in its file, from the syntax tree. */
  default com.intellij.openapi.util.TextRange getTextRange() {
    ASTNode node = getNode();
    return node == null ? null : node.getTextRange();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  /** Where the element starts in its file. */
  default int getTextOffset() {
    com.intellij.openapi.util.TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  /** The element's icon; the stand-in host draws none, so it is an empty one. */
  default javax.swing.Icon getIcon(int flags) {
    return new javax.swing.ImageIcon();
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

  default PsiElement getNextSibling() {
    ASTNode node = getNode();
    ASTNode next = node == null ? null : node.getTreeNext();
    return next == null ? null : next.getPsi();
  }

  /** The range of the text in its parent. */
  default com.intellij.openapi.util.TextRange getTextRangeInParent() {
    return com.intellij.openapi.util.TextRange.from(getStartOffsetInParent(), getTextLength());
  }

  default PsiElement getFirstChild() {
    ASTNode node = getNode();
    ASTNode child = node == null ? null : node.getFirstChildNode();
    return child == null ? null : child.getPsi();
  }

  /** The offset of the element in its parent's text. */
  default int getStartOffsetInParent() {
    ASTNode node = getNode();
    ASTNode parent = node == null ? null : node.getTreeParent();
    return parent == null ? 0 : node.getStartOffset() - parent.getStartOffset();
  }

  default PsiElement getLastChild() {
    ASTNode node = getNode();
    ASTNode child = node == null ? null : node.getLastChildNode();
    return child == null ? null : child.getPsi();
  }

  /** The language of the element's type in the syntax tree. */
  default com.intellij.lang.Language getLanguage() {
    ASTNode node = getNode();
    return node == null ? null : node.getElementType().getLanguage();
  }

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return UserData.get(this, key);
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    UserData.put(this, key, value);
  }

  default PsiElement[] getChildren() {
    ASTNode node = getNode();
    if (node == null) return new PsiElement[0];
    return java.util.Arrays.stream(node.getChildren(null)).map(ASTNode::getPsi).filter(java.util.Objects::nonNull).toArray(PsiElement[]::new);
  }

  default boolean isValid() {
    // Always true; the platform's element turns invalid once its tree is changed or dropped.
    return true;
  }

  /** Where the element can be used: its file. */
  default com.intellij.psi.search.SearchScope getUseScope() {
    // Only the file; the platform's default use scope spans the project.
    return com.intellij.psi.search.GlobalSearchScope.fileScope(getContainingFile());
  }

  /** The references that the registered reference contributors give this element. */
  default PsiReference[] getReferences() {
    return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  /** The reference of this element or of the deepest child that holds [offset] (in this element's text) there, or null. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement child : getChildren()) {
      int start = child.getStartOffsetInParent();
      if (offset >= start && offset < start + child.getTextLength()) {
        PsiReference reference = child.findReferenceAt(offset - start);
        if (reference != null) return reference;
      }
    }
    for (PsiReference reference : getReferences()) {
      if (reference.getRangeInElement().containsOffset(offset)) return reference;
    }
    return null;
  }

  /** Whether [another] is the same element as this one. */
  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  /** Feeds the declarations that this element makes visible at [place] to [processor]; false once it stops. A plain element declares nothing. */
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  /** Puts copies of the children from [first] to [last] into this one as its last children; the syntax trees here can't be changed. */
  default PsiElement addRange(PsiElement first, PsiElement last) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts copies of the siblings from [first] to [last] into this one before [anchor]; the syntax trees here can't be changed. */
  default PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts copies of the siblings from [first] to [last] into this one after [anchor]; the syntax trees here can't be changed. */
  default PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Whether the element stands in a file on disk: its file's answer. */
  default boolean isPhysical() {
    PsiFile file = getContainingFile();
    return file != null && file.isPhysical();
  }
}
