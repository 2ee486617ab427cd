// Stand-in for the host platform: a tool window with the component that frames it.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;

import javax.swing.JComponent;

public interface ToolWindowEx extends ToolWindow {
  JComponent getDecorator();
}
