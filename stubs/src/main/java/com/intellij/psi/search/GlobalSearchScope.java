// Stand-in for the host platform: where a search looks: the project's sources, and maybe libraries.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public final class GlobalSearchScope {
  private final boolean searchInLibraries;

  private GlobalSearchScope(boolean searchInLibraries) {
    this.searchInLibraries = searchInLibraries;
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
