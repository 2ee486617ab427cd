// Stand-in for the host platform: the selected text of an editor, from one offset to another.
package com.intellij.openapi.editor;

public class SelectionModel {
  private int myStart;
  private int myEnd;

  public boolean hasSelection() { return myStart != myEnd; }

  public int getSelectionStart() { return myStart; }

  public int getSelectionEnd() { return myEnd; }

  public void setSelection(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public void removeSelection() {
    myStart = myEnd;
  }
}
