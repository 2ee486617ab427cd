// Stand-in for the host platform: where a file stands in the project, as the project's file index tells.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class FileIndexFacade {
  private final ProjectFileIndex myIndex;

  private FileIndexFacade(Project project) {
    myIndex = ProjectFileIndex.getInstance(project);
  }

  public static FileIndexFacade getInstance(Project project) {
    return new FileIndexFacade(project);
  }

  public boolean isInContent(VirtualFile file) {
    return myIndex.isInContent(file);
  }
}
