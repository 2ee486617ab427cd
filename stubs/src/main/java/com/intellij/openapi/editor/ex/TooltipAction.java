// Stand-in for the host platform: an action shown in a highlight's tooltip.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

import java.awt.event.InputEvent;

public interface TooltipAction {
  String getText();

  void execute(Editor editor, InputEvent event);
}
