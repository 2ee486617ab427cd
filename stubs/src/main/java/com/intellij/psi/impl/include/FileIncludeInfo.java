// Stand-in for the host platform: one file that a file includes, by the path written in it.
package com.intellij.psi.impl.include;

public class FileIncludeInfo {
  public final String path;

  public FileIncludeInfo(String path) {
    this.path = path;
  }
}
