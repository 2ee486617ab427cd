// Stand-in for the host platform: the project's predefined search scopes, by name.
package com.intellij.psi.search;

public final class ProjectScope {
  public static String getProjectFilesScopeName() {
    return "Project Files";
  }

  /** The project's files and its libraries: all of the project here. */
  public static GlobalSearchScope getAllScope(com.intellij.openapi.project.Project project) {
    return GlobalSearchScope.allScope(project);
  }

  /** The project's own and library files. */
  public static GlobalSearchScope getProjectScope(com.intellij.openapi.project.Project project) {
    return GlobalSearchScope.projectScope(project);
  }

  /** The project's library files: those in a node_modules folder or outside the project's folder. */
  public static GlobalSearchScope getLibrariesScope(com.intellij.openapi.project.Project project) {
    // Judged by path in this stub; the platform uses the project's library roots.
    String base = project.getBasePath();
    return new GlobalSearchScope(file -> {
      String path = file.getPath();
      return path.contains("/node_modules/") || base == null || !(path.equals(base) || path.startsWith(base + "/"));
    });
  }
}
