// Stand-in for the host platform: a file was copied into a folder under a new name.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * getFile gives the copy here, the platform's the original.
 */
public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile myNewParent;
  private final String myNewChildName;

  public VFileCopyEvent(VirtualFile newParent, String newChildName) {
    myNewParent = newParent;
    myNewChildName = newChildName;
  }

  /** The path of the copy. */
  @Override
  public String getPath() { return myNewParent.getPath() + "/" + myNewChildName; }

  /** The copy, once it exists. */
  @Override
  public VirtualFile getFile() { return LocalFileSystem.getInstance().findFileByPath(getPath()); }
}
