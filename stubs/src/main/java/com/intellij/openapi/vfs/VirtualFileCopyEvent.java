// Stand-in for the host platform: a file copied from another.
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
  private final VirtualFile myOriginalFile;

  public VirtualFileCopyEvent(VirtualFile copy, VirtualFile originalFile) {
    super(copy);
    myOriginalFile = originalFile;
  }

  public VirtualFile getOriginalFile() {
    return myOriginalFile;
  }
}
