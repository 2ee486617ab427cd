// Stand-in for the web-core plug-in: scopes over library files and folders.
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ScriptingLibraryUtil {
  private ScriptingLibraryUtil() {
  }

  /** The given files, and everything inside the given folders. */
  public static GlobalSearchScope getFilesAndDirectoriesScope(Project project, Collection<? extends VirtualFile> filesAndDirectories) {
    List<GlobalSearchScope> scopes = new ArrayList<>();
    scopes.add(GlobalSearchScope.filesScope(project, filesAndDirectories));
    for (VirtualFile file : filesAndDirectories) {
      if (file.isDirectory()) {
        scopes.add(GlobalSearchScopesCore.directoryScope(project, file, true));
      }
    }
    return GlobalSearchScope.union(scopes);
  }
}
