// Stand-in for the host platform: the project of a file is the one open project.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import launcher.Host;

public final class ProjectUtil {
  public static VirtualFile guessProjectDir(Project project) {
    String basePath = project.getBasePath();
    return basePath == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(basePath);
  }

  public static Project guessProjectForFile(VirtualFile file) {
    return Host.INSTANCE.getProject();
  }
}
