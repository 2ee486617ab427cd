// Stand-in for the host platform: a registered source of libraries that a plug-in adds to a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import java.util.Collection;
import java.util.List;

public abstract class AdditionalLibraryRootsProvider {
  public static final ExtensionPointName<AdditionalLibraryRootsProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.additionalLibraryRootsProvider");

  public Collection<SyntheticLibrary> getAdditionalProjectLibraries(Project project) {
    return List.of();
  }

  public Collection<com.intellij.openapi.vfs.VirtualFile> getRootsToWatch(Project project) {
    return List.of();
  }
}
