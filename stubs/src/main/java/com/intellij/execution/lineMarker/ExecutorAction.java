// Stand-in for the host platform: the actions that run the configuration of a gutter marker with each
// executor; the stand-in host registers no executors, so there are none.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.List;

public final class ExecutorAction {
  private ExecutorAction() { }

  public static List<AnAction> getActionList() { return List.of(); }

  public static AnAction[] getActions() { return getActionList().toArray(new AnAction[0]); }
}
