// Stand-in for the host platform: widens the scope that references in a file resolve in, registered
// as a `resolveScopeEnlarger` extension.
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

public abstract class ResolveScopeEnlarger {
  public static final ExtensionPointName<ResolveScopeEnlarger> EP_NAME = ExtensionPointName.create("com.intellij.resolveScopeEnlarger");

  public abstract SearchScope getAdditionalResolveScope(VirtualFile file, Project project);
}
