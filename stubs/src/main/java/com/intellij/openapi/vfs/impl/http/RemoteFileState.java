// Stand-in for the host platform: how far the download of a remote file has come.
package com.intellij.openapi.vfs.impl.http;

public enum RemoteFileState {
  DOWNLOADING_NOT_STARTED, DOWNLOADING_IN_PROGRESS, ERROR_OCCURRED, DOWNLOADED
}
