// Stand-in for the host platform: what the file system says about a file.
package com.intellij.openapi.util.io;

public final class FileAttributes {
  private final boolean myDirectory;
  private final long myLength;
  private final long myLastModified;

  public FileAttributes(boolean directory, long length, long lastModified) {
    myDirectory = directory;
    myLength = length;
    myLastModified = lastModified;
  }

  public boolean isDirectory() { return myDirectory; }

  public boolean isFile() { return !myDirectory; }

  public long getLength() { return myLength; }
}
