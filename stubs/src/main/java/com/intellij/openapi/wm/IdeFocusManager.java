// Stand-in for the host platform: which component of a project's frame has the keyboard focus.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

public final class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) { return INSTANCE; }

  /** Asks for the focus on [component]; the callback finishes once it is asked. */
  public com.intellij.openapi.util.ActionCallback requestFocusInProject(Component component, Project project) {
    component.requestFocusInWindow();
    return com.intellij.openapi.util.ActionCallback.DONE;
  }

  public Component getFocusOwner() { return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); }

  public static IdeFocusManager getGlobalInstance() { return INSTANCE; }

  /** The window of the IDE that had the focus last. */
  public java.awt.Window getLastFocusedIdeWindow() { return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(); }

  /** Gives the focus to the default component of the focused window. */
  public void requestDefaultFocus(boolean forced) {
    java.awt.Window window = getLastFocusedIdeWindow();
    if (window == null || window.getFocusTraversalPolicy() == null) return;
    Component component = window.getFocusTraversalPolicy().getDefaultComponent(window);
    if (component != null) component.requestFocusInWindow();
  }
}
