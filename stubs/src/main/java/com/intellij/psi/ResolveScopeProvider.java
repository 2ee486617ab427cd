// Stand-in for the host platform: gives the scope that references in a file resolve in, registered
// as a `resolveScopeProvider` extension.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

public abstract class ResolveScopeProvider {
  public abstract GlobalSearchScope getResolveScope(VirtualFile file, Project project);
}
