// Stand-in for the host platform: a module's roots; the one module here has the project's content roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public final class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) { myModule = module; }

  /**
   * A fresh object each call, unlike the platform.
   */
  public static ModuleRootManager getInstance(Module module) { return new ModuleRootManager(module); }

  public VirtualFile[] getContentRoots() {
    return ProjectRootManager.getInstance(myModule.getProject()).getContentRoots();
  }

  /** The source roots of the module: no source folders are configured here, so there are none. */
  public VirtualFile[] getSourceRoots() {
    return new VirtualFile[0];
  }
}
