// Stand-in for the host platform: a node of the syntax tree.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode extends com.intellij.openapi.util.UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return com.intellij.psi.UserData.get(this, key);
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    com.intellij.psi.UserData.put(this, key, value);
  }

  IElementType getElementType();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getTreeNext();

  /** The sibling node before this one, or null. */
  default ASTNode getTreePrev() {
    ASTNode parent = getTreeParent();
    ASTNode prev = null;
    for (ASTNode child = parent == null ? null : parent.getFirstChildNode(); child != null && child != this; child = child.getTreeNext()) {
      prev = child;
    }
    return prev;
  }

  ASTNode getLastChildNode();

  String getText();

  default CharSequence getChars() {
    return getText();
  }

  /** The children whose type is in the set, or all children for a null set. */
  ASTNode[] getChildren(TokenSet filter);

  ASTNode findChildByType(IElementType type);

  /** The first child whose type is in [types], or null. */
  default ASTNode findChildByType(TokenSet types) {
    ASTNode[] children = getChildren(types);
    return children.length == 0 ? null : children[0];
  }

  PsiElement getPsi();

  /** The node's PSI, which must be a [clazz]. */
  default <T extends PsiElement> T getPsi(Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  /** The offset in the file: the parent's, plus the text of the siblings before this node. */
  default int getStartOffset() {
    ASTNode parent = getTreeParent();
    if (parent == null) return 0;
    int offset = parent.getStartOffset();
    for (ASTNode child = parent.getFirstChildNode(); child != null && child != this; child = child.getTreeNext()) {
      offset += child.getText().length();
    }
    return offset;
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    int start = getStartOffset();
    return new com.intellij.openapi.util.TextRange(start, start + getText().length());
  }

  default int getTextLength() {
    return getText().length();
  }

  /** Puts a leaf of [leafType] with [leafText] among the children before [anchorBefore], or last; the syntax trees here can't be changed. */
  default void addLeaf(com.intellij.psi.tree.IElementType leafType, CharSequence leafText, ASTNode anchorBefore) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Puts [newChild] in place of [oldChild]; the syntax trees here can't be changed. */
  default void replaceChild(ASTNode oldChild, com.intellij.psi.impl.source.tree.LeafElement newChild) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** Takes [child] out of the children; the syntax trees here can't be changed. */
  default void removeChild(ASTNode child) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }

  /** The offset in the parent: the text of the siblings before this node. */
  default int getStartOffsetInParent() {
    ASTNode parent = getTreeParent();
    return parent == null ? 0 : getStartOffset() - parent.getStartOffset();
  }

  /** Takes the children from [first] up to, not including, [firstWhichStays] out; the syntax trees here can't be changed. */
  default void removeRange(ASTNode first, ASTNode firstWhichStays) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }
}
