// Stand-in for the host platform: a change that the undo manager can undo and redo.
package com.intellij.openapi.command.undo;

public interface UndoableAction {
  void undo();

  void redo();

  DocumentReference[] getAffectedDocuments();

  boolean isGlobal();
}
