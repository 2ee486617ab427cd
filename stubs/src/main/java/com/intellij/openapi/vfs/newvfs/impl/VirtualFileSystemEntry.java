// Stand-in for the host platform: a file of the persistent file system's tree; the local file system here keeps none.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.newvfs.NewVirtualFile;

public abstract class VirtualFileSystemEntry extends NewVirtualFile {
  public abstract boolean thisOrParentHaveSymlink();
}
