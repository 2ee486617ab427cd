// Stand-in for the host platform: search scopes as whole-project scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public final class GlobalSearchScopeUtil {
  private GlobalSearchScopeUtil() {
  }

  /** [scope] itself when it is a project-wide one, else every file of [project]. */
  public static GlobalSearchScope toGlobalSearchScope(SearchScope scope, Project project) {
    // A local scope widens to every file here; the platform narrows it to the files of its
    // elements.
    return scope instanceof GlobalSearchScope global ? global : GlobalSearchScope.allScope(project);
  }
}
