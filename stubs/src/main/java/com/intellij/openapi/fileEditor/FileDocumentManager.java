// Stand-in for the host platform: the documents of files. No file is open in an editor here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public Document getCachedDocument(VirtualFile file) {
    return null;
  }

  public boolean isDocumentUnsaved(Document document) {
    return false;
  }

  /** Writes unsaved documents to disk; with no open editors there is none. */
  public void saveAllDocuments() {
  }
}
