// Stand-in for the host platform: which files include which. The host reads it from an index that the registered
// include providers fill from each file's syntax; there is no parser here, so no file includes another.
package com.intellij.psi.impl.include;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileIncludeManager {
  private static final FileIncludeManager INSTANCE = new FileIncludeManager() {
  };

  public static FileIncludeManager getManager(Project project) {
    return INSTANCE;
  }

  /** The files that include [file]; none here. */
  public VirtualFile[] getIncludingFiles(VirtualFile file, boolean compileTimeOnly) {
    return VirtualFile.EMPTY_ARRAY;
  }
}
