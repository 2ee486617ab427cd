// Stand-in for the host platform: a change in the file system.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
  public abstract String getPath();

  public abstract VirtualFile getFile();
}
