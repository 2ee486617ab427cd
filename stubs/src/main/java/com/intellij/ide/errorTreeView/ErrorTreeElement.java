// Stand-in for the host platform: one message of an error tree view, with its text lines and the file it is in.
package com.intellij.ide.errorTreeView;

import com.intellij.openapi.vfs.VirtualFile;

public class ErrorTreeElement {
  private final int myKind;
  private final String[] myText;
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  public ErrorTreeElement(int kind, String[] text, VirtualFile file, int line, int column) {
    myKind = kind;
    myText = text;
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  public int getKind() {
    return myKind;
  }

  public String[] getText() {
    return myText;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }

  public int getColumn() {
    return myColumn;
  }

  @Override
  public String toString() {
    return String.join(" ", myText);
  }
}
