// Stand-in for the host platform: the action manager that performs an action with its listeners told before and after.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnActionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionManagerEx extends ActionManager {

  /** Hears of each action performed through the manager. */
  public interface ActionListener {
    default void beforeActionPerformed(AnAction action, AnActionEvent event) { }

    default void afterActionPerformed(AnAction action, AnActionEvent event) { }
  }

  /**
   * Never filled in this stub, so no listener is told; the platform tells its subscribed
   * listeners.
   */
  private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

  public static ActionManagerEx getInstanceEx() {
    return (ActionManagerEx) ActionManager.getInstance();
  }

  public AnActionResult performWithActionCallbacks(AnAction action, AnActionEvent event, Runnable performRunnable) {
    listeners.forEach(listener -> listener.beforeActionPerformed(action, event));
    try {
      performRunnable.run();
      return AnActionResult.PERFORMED;
    }
    finally {
      listeners.forEach(listener -> listener.afterActionPerformed(action, event));
    }
  }
}
