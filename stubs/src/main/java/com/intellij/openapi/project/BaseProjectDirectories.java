// Stand-in for the host platform: the folders a project was opened on; a project here is opened on one folder.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public final class BaseProjectDirectories {
  public static Set<VirtualFile> getBaseDirectories(Project project) {
    VirtualFile baseDir = project.getBaseDir();
    return baseDir == null ? Set.of() : Set.of(baseDir);
  }
}
