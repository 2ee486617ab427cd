// Stand-in for the host platform: a file that stands for no real one (a marker value); it has no name, path or parent.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

public class StubVirtualFile extends VirtualFile {
  @Override
  public String getName() {
    throw new UnsupportedOperationException("a stub file has no name");
  }

  @Override
  public String getPath() {
    throw new UnsupportedOperationException("a stub file has no path");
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
    return false;
  }
}
