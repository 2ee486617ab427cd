// Stand-in for the host platform: a file that lives only in memory, possibly made from another file.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private VirtualFile myOriginalFile;

  public LightVirtualFile(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isInLocalFileSystem() {
    return false;
  }

  /** The file this one was made from, or null. */
  public VirtualFile getOriginalFile() {
    // Always null in this stub; the platform's setOriginalFile sets it.
    return myOriginalFile;
  }
}
