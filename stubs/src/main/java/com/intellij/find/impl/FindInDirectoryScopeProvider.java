// Stand-in for the host platform: lets a language change the scope that Find in Files searches a folder in.
package com.intellij.find.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

public interface FindInDirectoryScopeProvider {
  GlobalSearchScope alterDirectorySearchScope(Project project, VirtualFile dir, boolean withSubdirectories, GlobalSearchScope previousSearchScope);
}
