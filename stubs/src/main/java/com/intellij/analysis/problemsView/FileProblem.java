// Stand-in for the host platform: a problem of a place in a file.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileProblem extends Problem {
  VirtualFile getFile();

  default int getLine() {
    return -1;
  }

  default int getColumn() {
    return -1;
  }
}
