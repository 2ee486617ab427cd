// Stand-in for the host platform: a named, versioned set of files that can be downloaded.
package com.intellij.util.download;

import java.util.List;

public interface DownloadableFileSetDescription {
  String getName();

  String getVersionString();

  List<? extends DownloadableFileDescription> getFiles();
}
