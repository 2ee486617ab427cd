// Stand-in for the host platform: how an undoable action came onto the undo stack.
package com.intellij.openapi.command.impl;

public enum UndoableActionType {
  ACTION, GLOBAL_ACTION
}
