// Stand-in for the host platform: runs code as a named command, one at a time; the command running now has a name.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  private final ThreadLocal<String> currentCommandName = new ThreadLocal<>();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  public String getCurrentCommandName() {
    return currentCommandName.get();
  }

  private final ThreadLocal<Boolean> undoTransparent = ThreadLocal.withInitial(() -> false);

  /** Whether an undo-transparent action runs now. */
  public boolean isUndoTransparentActionInProgress() {
    return undoTransparent.get();
  }

  /** Runs [action] as no undo step of its own. */
  public void runUndoTransparentAction(Runnable action) {
    boolean outer = undoTransparent.get();
    undoTransparent.set(true);
    try {
      action.run();
    }
    finally {
      undoTransparent.set(outer);
    }
  }

  /** Runs [command] as the command [name] of [groupId], as above; no undo here, so the policy and the document go unused. */
  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy confirmationPolicy,
                             com.intellij.openapi.editor.Document document) {
    executeCommand(project, command, name, groupId);
  }

  private final ThreadLocal<Object> currentCommandGroupId = new ThreadLocal<>();

  /** The group of the command that runs now, or null. */
  public Object getCurrentCommandGroupId() {
    return currentCommandGroupId.get();
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    String outer = currentCommandName.get();
    Object outerGroupId = currentCommandGroupId.get();
    currentCommandName.set(name == null ? "" : name);
    currentCommandGroupId.set(groupId);
    try {
      command.run();
    }
    finally {
      currentCommandName.set(outer);
      currentCommandGroupId.set(outerGroupId);
    }
  }
}
