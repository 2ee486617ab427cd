// Stand-in for the host platform: a started run's console and process, with the actions its tab shows.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;

public class DefaultExecutionResult implements ExecutionResult {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private AnAction[] myActions = new AnAction[0];
  private AnAction[] myRestartActions = new AnAction[0];

  public DefaultExecutionResult(ConsoleView console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  /**
   * No override: this stub's ExecutionResult has only getProcessHandler; the platform's also
   * declares this and getActions.
   */
  public ConsoleView getExecutionConsole() { return myConsole; }

  @Override
  public ProcessHandler getProcessHandler() { return myProcessHandler; }

  public AnAction[] getActions() { return myActions; }

  public void setActions(AnAction... actions) { myActions = actions; }

  public AnAction[] getRestartActions() { return myRestartActions; }

  public void setRestartActions(AnAction... restartActions) { myRestartActions = restartActions; }
}
