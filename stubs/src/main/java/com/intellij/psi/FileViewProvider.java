// Stand-in for the host platform: the views of one file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  VirtualFile getVirtualFile();

  /** The file's text: its document's when it has one. */
  default CharSequence getContents() {
    com.intellij.openapi.editor.Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(getVirtualFile());
    return document == null ? "" : document.getCharsSequence();
  }
}
