// Stand-in for the host platform: gives the PSI of files. Only JSON files are read into a tree (by the JSON stand-in); no file has a view.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  private static final PsiManager INSTANCE = new PsiManager();

  /** Whether [element1] and [element2] are the same element. */
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.equals(element2);
  }

  /**
   * The project is ignored and one manager serves all, where the platform keeps one per project.
   */
  public static PsiManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The project open here. */
  public Project getProject() {
    return launcher.Host.INSTANCE.getProject();
  }

  private final com.intellij.psi.util.PsiModificationTracker myModificationTracker = new com.intellij.psi.impl.PsiModificationTrackerImpl();

  public com.intellij.psi.util.PsiModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** Drops cached PSI; there is no parser here, so nothing is cached. */
  public void dropPsiCaches() {
  }

  public FileViewProvider findViewProvider(VirtualFile file) {
    return null;
  }

  /** The program elements of [file]: a JSON file's tree (see JsonPsiFile); there is no parser for other files here, so none. */
  public PsiFile findFile(VirtualFile file) {
    if (file.isValid() && !file.isDirectory() && "json".equalsIgnoreCase(file.getExtension())) {
      try {
        return new com.intellij.json.psi.impl.JsonPsiFile(launcher.Host.INSTANCE.getProject(), file);
      }
      catch (java.io.IOException e) {
        return null;
      }
    }
    return null;
  }

  /** The folder [file] as a program element, in the project the launcher opened. */
  public PsiDirectory findDirectory(VirtualFile file) {
    return file.isDirectory() ? new com.intellij.psi.impl.LightPsiDirectory(launcher.Host.INSTANCE.getProject(), file) : null;
  }
}
