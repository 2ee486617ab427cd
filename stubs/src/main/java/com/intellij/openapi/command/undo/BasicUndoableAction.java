// Stand-in for the host platform: an undoable change that touches the given documents.
package com.intellij.openapi.command.undo;

public abstract class BasicUndoableAction implements UndoableAction {
  private final DocumentReference[] myRefs;

  public BasicUndoableAction(DocumentReference... refs) {
    myRefs = refs;
  }

  @Override
  public DocumentReference[] getAffectedDocuments() {
    return myRefs;
  }

  @Override
  public boolean isGlobal() {
    return false;
  }
}
