// Stand-in for the host platform: a file or folder was moved to another folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile myFile;
  private final VirtualFile myNewParent;

  public VFileMoveEvent(VirtualFile file, VirtualFile newParent) {
    myFile = file;
    myNewParent = newParent;
  }

  /** The path before the move. */
  @Override
  public String getPath() { return myFile.getPath(); }

  @Override
  public VirtualFile getFile() { return myFile; }
}
