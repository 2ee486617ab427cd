// Stand-in for the host platform: the project's predefined search scopes, by name.
package com.intellij.psi.search;

public final class ProjectScope {
  public static String getProjectFilesScopeName() {
    return "Project Files";
  }
}
