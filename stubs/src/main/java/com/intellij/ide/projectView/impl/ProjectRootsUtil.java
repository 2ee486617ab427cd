// Stand-in for the host platform: facts about the project's roots.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectRootsUtil {
  private ProjectRootsUtil() {
  }

  /** The name of the unloaded module whose content root [file] is; the project's one module is always loaded. */
  public static String findUnloadedModuleByContentRoot(VirtualFile file, Project project) {
    return null;
  }
}
