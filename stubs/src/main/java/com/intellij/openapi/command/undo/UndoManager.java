// Stand-in for the host platform: the undo manager of a project, the project service registered for it.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

public abstract class UndoManager {
  public static UndoManager getInstance(Project project) {
    return project.getService(UndoManager.class);
  }

  /** Records [action] as done. */
  public void undoableActionPerformed(UndoableAction action) {
    // no undo stack here
  }
}
