// Stand-in for the host platform: a file at an http(s) address.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class HttpVirtualFile extends VirtualFile {
  /** The download of the file, or null for a folder. */
  public abstract RemoteFileInfo getFileInfo();
}
