// Stand-in for the host platform: the download of a remote file and its local copy.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.VirtualFile;

public interface RemoteFileInfo {
  RemoteFileState getState();

  /** The downloaded copy, or null before the download. */
  VirtualFile getLocalFile();
}
