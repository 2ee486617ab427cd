// Stand-in for the host platform: a pointer to a file by its URL, which finds the file again (null once it is gone).
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFilePointer {
  String getUrl();

  VirtualFile getFile();
}
