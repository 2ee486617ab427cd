// Stand-in for the host platform: one file of a downloadable set, by the URL it is downloaded from.
package com.intellij.util.download;

public interface DownloadableFileDescription {
  String getDownloadUrl();
}
