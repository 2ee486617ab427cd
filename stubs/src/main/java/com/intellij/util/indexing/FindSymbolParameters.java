// Stand-in for the host platform: where a Go to Symbol lookup searches.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class FindSymbolParameters {
  private final Project myProject;
  private final GlobalSearchScope mySearchScope;

  public FindSymbolParameters(Project project, GlobalSearchScope searchScope) {
    myProject = project;
    mySearchScope = searchScope;
  }

  public Project getProject() {
    return myProject;
  }

  public GlobalSearchScope getSearchScope() {
    return mySearchScope;
  }
}
