// Stand-in for the host platform: the views of one file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  VirtualFile getVirtualFile();

  /** The language of the file's main tree: that of its registered file type, or null. */
  default com.intellij.lang.Language getBaseLanguage() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getVirtualFile().getName())
             instanceof com.intellij.openapi.fileTypes.LanguageFileType type ? type.getLanguage() : null;
  }

  /** The file's text: its document's when it has one. */
  default CharSequence getContents() {
    com.intellij.openapi.editor.Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(getVirtualFile());
    // No document gives empty text; the platform reads the file's content instead.
    return document == null ? "" : document.getCharsSequence();
  }

  /** The tree of [language] in this file; no view builds one here. */
  default PsiFile getPsi(com.intellij.lang.Language language) {
    return null;
  }

  /** The trees of all the file's languages; no view builds one here. */
  default java.util.List<PsiFile> getAllFiles() {
    return java.util.List.of();
  }

  /** The leaf at [offset] of the file's tree; a view provider here holds no tree of its own. */
  default PsiElement findElementAt(int offset) {
    throw new UnsupportedOperationException("This view provider holds no tree");
  }

  /** The file's document, or null when it has none. */
  default com.intellij.openapi.editor.Document getDocument() {
    return com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(getVirtualFile());
  }
}
