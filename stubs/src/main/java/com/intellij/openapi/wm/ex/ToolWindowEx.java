// Stand-in for the host platform: a tool window with the component that frames it.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;

import javax.swing.JComponent;

public interface ToolWindowEx extends ToolWindow {
  JComponent getDecorator();

  /** The icon and the gear actions of the window's header. */
  final class ToolWindowDecoration {
    private final javax.swing.Icon myIcon;
    private final com.intellij.openapi.actionSystem.ActionGroup myActionGroup;

    public ToolWindowDecoration(javax.swing.Icon icon, com.intellij.openapi.actionSystem.ActionGroup actionGroup) {
      myIcon = icon;
      myActionGroup = actionGroup;
    }

    public javax.swing.Icon getIcon() {
      return myIcon;
    }
  }

  default ToolWindowDecoration getDecoration() {
    return new ToolWindowDecoration(getIcon(), null);
  }

  default com.intellij.openapi.wm.ToolWindowType getInternalType() {
    return getType();
  }

  /**
   * Both stretch methods are ignored here; the platform resizes the window by [value].
   */
  default void stretchWidth(int value) {
  }

  default void stretchHeight(int value) {
  }
}
