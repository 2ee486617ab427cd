// Stand-in for the host platform: the program structure of one file.
package com.intellij.psi;

import com.intellij.openapi.util.UserDataHolder;

public interface PsiFile extends PsiElement, PsiFileSystemItem, UserDataHolder {
  String getName();

  FileViewProvider getViewProvider();

  long getModificationStamp();

  /** The file this one stands for on disk: its view provider's. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    FileViewProvider provider = getViewProvider();
    return provider == null ? null : provider.getVirtualFile();
  }

  /** The document of the file's text. */
  default com.intellij.openapi.editor.Document getFileDocument() {
    return com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(getVirtualFile());
  }

  /** The file this one is a copy of; a file that is no copy is its own original. */
  default PsiFile getOriginalFile() {
    return this;
  }

  /** The folder of the file; a file that is in none has no folder. */
  default PsiDirectory getContainingDirectory() {
    // Always null, unlike the platform, which gives the folder of a file on disk.
    return null;
  }

  /** A file is no folder. */
  @Override
  default boolean isDirectory() {
    return false;
  }

  /** The folder that holds the file: its containing directory. */
  @Override
  default PsiDirectory getParent() {
    return getContainingDirectory();
  }

  /** The leaf of the file's syntax tree at [offset], or null past the text. */
  default PsiElement findElementAt(int offset) {
    com.intellij.lang.ASTNode node = getNode();
    if (node == null || offset < 0 || offset >= node.getTextLength()) return null;
    PsiElement found = node.getPsi();
    int start = 0;
    while (node.getFirstChildNode() != null) {
      com.intellij.lang.ASTNode child = node.getFirstChildNode();
      while (child != null && start + child.getTextLength() <= offset) {
        start += child.getTextLength();
        child = child.getTreeNext();
      }
      if (child == null) break;
      node = child;
      if (node.getPsi() != null) found = node.getPsi();
    }
    return found;
  }

  /** A file is physical when it stands for a file on disk. */
  default boolean isPhysical() {
    return getVirtualFile() != null;
  }

  /** The reference that covers [offset], from the leaf there up its parents; several there make one multi-reference. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement element = findElementAt(offset); element != null && element != this; element = element.getParent()) {
      int start = element.getTextRange().getStartOffset();
      java.util.List<PsiReference> found = new java.util.ArrayList<>();
      for (PsiReference reference : element.getReferences()) {
        if (reference.getRangeInElement().shiftRight(start).containsOffset(offset)) found.add(reference);
      }
      if (found.size() == 1) return found.get(0);
      if (!found.isEmpty()) {
        return new com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference(found.toArray(PsiReference.EMPTY_ARRAY), element);
      }
    }
    return null;
  }

  /** The type of the file: its virtual file's. */
  default com.intellij.openapi.fileTypes.FileType getFileType() {
    com.intellij.openapi.vfs.VirtualFile file = getVirtualFile();
    return file == null ? null : file.getFileType();
  }
}
