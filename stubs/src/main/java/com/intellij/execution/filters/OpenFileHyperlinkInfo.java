// Stand-in for the host platform: a console link to a position in a file (zero-based line and column).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line, int column) {
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  public VirtualFile getVirtualFile() { return myFile; }

  public int getLine() { return myLine; }

  public int getColumn() { return myColumn; }

  /**
   * Opens nothing here; the platform opens the file.
   */
  @Override
  public void navigate(Project project) { }
}
