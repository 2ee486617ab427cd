// Stand-in for the host platform: the index of the files that a file includes. Only numbered files are indexed, and
// the files here have no number, so nothing is read from it.
package com.intellij.psi.impl.include;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.stream.Stream;

public final class FileIncludeIndex {
  private FileIncludeIndex() {
  }

  public static Stream<FileIncludeInfo> getIncludes(VirtualFile file, Project project) {
    throw new UnsupportedOperationException("FileIncludeIndex.getIncludes needs the file index");
  }
}
