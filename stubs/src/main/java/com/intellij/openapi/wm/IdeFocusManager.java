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
}
