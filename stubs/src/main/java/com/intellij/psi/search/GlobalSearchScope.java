// Stand-in for the host platform: where a search looks: the project's sources, and maybe libraries.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public final class GlobalSearchScope {
  private final boolean searchInLibraries;
  private final com.intellij.psi.PsiFile myFile;

  private GlobalSearchScope(boolean searchInLibraries) {
    this.searchInLibraries = searchInLibraries;
    myFile = null;
  }

  private GlobalSearchScope(com.intellij.psi.PsiFile file) {
    searchInLibraries = false;
    myFile = file;
  }

  /** Just [file]. */
  public static GlobalSearchScope fileScope(com.intellij.psi.PsiFile file) {
    return new GlobalSearchScope(file);
  }

  /** The file of a file scope, else null. */
  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(false);
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(true);
  }

  public boolean isSearchInLibraries() {
    return searchInLibraries;
  }
}
