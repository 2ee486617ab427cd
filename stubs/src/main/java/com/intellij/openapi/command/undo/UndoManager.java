// Stand-in for the host platform: the undo manager of a project, the project service registered for it.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

public abstract class UndoManager {
  public static UndoManager getInstance(Project project) {
    return project.getService(UndoManager.class);
  }

  private final java.util.List<UndoableAction> myPerformedActions = new java.util.ArrayList<>();

  /** Records [action] as done; there is no undo stack here, the actions are only kept. */
  public void undoableActionPerformed(UndoableAction action) {
    myPerformedActions.add(action);
  }
}
