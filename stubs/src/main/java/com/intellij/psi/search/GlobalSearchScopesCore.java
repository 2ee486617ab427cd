// Stand-in for the host platform: search scopes over folders.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class GlobalSearchScopesCore {
  private GlobalSearchScopesCore() {
  }

  /** The files of [directory], and of its sub-folders when [withSubdirectories]. */
  public static GlobalSearchScope directoryScope(Project project, VirtualFile directory, boolean withSubdirectories) {
    return new GlobalSearchScope(file -> {
      for (VirtualFile parent = file.getParent(); parent != null; parent = withSubdirectories ? parent.getParent() : null) {
        if (parent.equals(directory)) return true;
      }
      return false;
    });
  }

  /** The files of [directories], and of their sub-folders when [withSubdirectories]. */
  public static GlobalSearchScope directoriesScope(Project project, boolean withSubdirectories, VirtualFile... directories) {
    return GlobalSearchScope.union(java.util.Arrays.stream(directories).map(dir -> directoryScope(project, dir, withSubdirectories)).toList());
  }
}
