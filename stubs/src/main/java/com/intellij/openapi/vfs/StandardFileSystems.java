// Stand-in for the host platform: the standard file systems; only the local disk here.
package com.intellij.openapi.vfs;

public final class StandardFileSystems {
  private StandardFileSystems() { }

  public static LocalFileSystem local() {
    return LocalFileSystem.getInstance();
  }
}
