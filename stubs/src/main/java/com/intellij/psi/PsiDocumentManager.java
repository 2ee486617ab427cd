// Stand-in for the host platform: keeps documents and PSI in step. Every change is committed at once here.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

  /**
   * One instance for every project; the platform keeps one per project.
   */
  public static PsiDocumentManager getInstance(Project project) {
    return INSTANCE;
  }

  /** Brings the PSI in step with [document]; here every change is committed at once, so nothing waits. */
  public void commitDocument(Document document) {
  }

  /** Brings the PSI of every document in step; here every change is committed at once, so nothing waits. */
  public void commitAllDocuments() {
  }

  public boolean isUncommited(Document document) {
    return false;
  }

  /** Ends the PSI changes that wait to reach [document]; here every change reaches it at once, so none waits. */
  public void doPostponedOperationsAndUnblockDocument(Document document) {
  }

  /** The document of [file]: its virtual file's. */
  /** The file whose text [document] holds. */
  public PsiFile getPsiFile(Document document) {
    com.intellij.openapi.vfs.VirtualFile file = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(launcher.Host.INSTANCE.getProject()).findFile(file);
  }

  public Document getDocument(PsiFile file) {
    com.intellij.openapi.vfs.VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile);
  }
}
