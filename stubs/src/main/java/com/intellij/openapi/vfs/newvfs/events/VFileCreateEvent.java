// Stand-in for the host platform: a file or folder was created.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile myParent;
  private final String myChildName;

  public VFileCreateEvent(VirtualFile parent, String childName) {
    myParent = parent;
    myChildName = childName;
  }

  public VirtualFile getParent() { return myParent; }

  public String getChildName() { return myChildName; }

  /** Whether the created file is a folder. */
  public boolean isDirectory() {
    // Read from disk here; the platform's event stores it.
    VirtualFile file = getFile();
    return file != null && file.isDirectory();
  }

  @Override
  public String getPath() { return myParent.getPath() + "/" + myChildName; }

  @Override
  public VirtualFile getFile() { return LocalFileSystem.getInstance().findFileByPath(getPath()); }
}
