// Stand-in for the host platform: the folders that a project marks as resource roots of its web files; none are
// marked here.
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

public final class WebResourcesPathsConfiguration {
  private static final WebResourcesPathsConfiguration INSTANCE = new WebResourcesPathsConfiguration();

  public static WebResourcesPathsConfiguration getInstance(Project project) {
    return INSTANCE;
  }

  public Collection<VirtualFile> getResourceDirectories() {
    return List.of();
  }
}
