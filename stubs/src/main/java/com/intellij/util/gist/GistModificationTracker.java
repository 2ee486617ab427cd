// Stand-in for the host platform: counts the changes of a file's gists. Gists here are never invalidated.
package com.intellij.util.gist;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;

public class GistModificationTracker implements ModificationTracker {
  public GistModificationTracker(VirtualFile file) {
  }

  @Override
  public long getModificationCount() {
    return 0;
  }
}
