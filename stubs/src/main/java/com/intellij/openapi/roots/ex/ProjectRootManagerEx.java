// Stand-in for the host platform: changes of the project's roots. There is no stored index of roots here, so a change only runs its action.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;

public final class ProjectRootManagerEx {
  private static final ProjectRootManagerEx INSTANCE = new ProjectRootManagerEx();

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  public void makeRootsChange(Runnable runnable, RootsChangeRescanningInfo info) {
    runnable.run();
  }
}
