// Stand-in for the host platform: a file that the file system has given a number; the files here have none.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
