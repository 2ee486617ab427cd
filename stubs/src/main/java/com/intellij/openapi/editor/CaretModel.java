// Stand-in for the host platform: the caret of an editor, at one offset.
package com.intellij.openapi.editor;

public class CaretModel {
  private int myOffset;

  public int getOffset() { return myOffset; }

  public void moveToOffset(int offset) { myOffset = offset; }
}
