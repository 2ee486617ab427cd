// Stand-in for the host platform: a file moved to another folder.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  /**
   * Has no old or new parent here, unlike the platform's move event.
   */
  public VirtualFileMoveEvent(VirtualFile file) {
    super(file);
  }
}
