// Stand-in for the host platform: the documents of files. No file is open in an editor here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.editor.impl.DocumentImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<String, Document> myDocuments = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public Document getCachedDocument(VirtualFile file) {
    // Always null, even for a file getDocument has read. The platform gives the loaded document.
    return null;
  }

  /** The line separator of [file] on disk: its first one, else "\n". */
  public String getLineSeparator(VirtualFile file, com.intellij.openapi.project.Project project) {
    try {
      String text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
      int i = text.indexOf('\r');
      int n = text.indexOf('\n');
      if (i >= 0 && (n < 0 || i < n)) return n == i + 1 ? "\r\n" : "\r";
    }
    catch (IOException ignored) {
    }
    return "\n";
  }

  /** The file's text as a document, read once; null for a folder or a file that can't be read. */
  public Document getDocument(VirtualFile file) {
    if (file.isDirectory()) return null;
    return myDocuments.computeIfAbsent(file.getPath(), path -> {
      try {
        return new DocumentImpl(new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
      }
      catch (IOException e) {
        return null;
      }
    });
  }

  /** The file whose document this is, of those read so far. */
  public VirtualFile getFile(Document document) {
    for (Map.Entry<String, Document> entry : myDocuments.entrySet()) {
      if (entry.getValue() == document) return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(entry.getKey());
    }
    return null;
  }

  public boolean isDocumentUnsaved(Document document) {
    return false;
  }

  /** Writes unsaved documents to disk; with no open editors there is none. */
  public void saveAllDocuments() {
  }
}
