// Stand-in for the host platform: the shown part of an editor has moved or changed size.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.awt.Rectangle;

public class VisibleAreaEvent {
  private final Editor myEditor;
  private final Rectangle myOldRectangle;
  private final Rectangle myNewRectangle;

  public VisibleAreaEvent(Editor editor, Rectangle oldRectangle, Rectangle newRectangle) {
    myEditor = editor;
    myOldRectangle = oldRectangle;
    myNewRectangle = newRectangle;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
