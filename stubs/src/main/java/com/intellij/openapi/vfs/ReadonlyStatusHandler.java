// Stand-in for the host platform: makes read-only files writable before a change, asking the user where the host would.
// Nothing here can make a file writable, so it answers whether they already are.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

public final class ReadonlyStatusHandler {
  private ReadonlyStatusHandler() {
  }

  /** Whether every one of [files] is writable. */
  public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
    for (VirtualFile file : files) {
      if (file != null && !file.isWritable()) return false;
    }
    return true;
  }
}
