// Stand-in for the host platform: the project's one content root is its folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectRootManager implements com.intellij.openapi.util.ModificationTracker {
  private final Project myProject;

  private ProjectRootManager(Project project) { myProject = project; }

  public static ProjectRootManager getInstance(Project project) { return new ProjectRootManager(project); }

  public ProjectFileIndex getFileIndex() { return ProjectFileIndex.getInstance(myProject); }

  public VirtualFile[] getContentRoots() {
    VirtualFile dir = ProjectUtil.guessProjectDir(myProject);
    return dir == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{dir};
  }

  /** The roots never change here. */
  @Override
  public long getModificationCount() { return 0; }
}
