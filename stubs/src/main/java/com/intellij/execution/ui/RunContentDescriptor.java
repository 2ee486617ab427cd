// Stand-in for the host platform: the run tool window tab of a started process.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor implements com.intellij.openapi.Disposable {
  private final ProcessHandler myProcessHandler;
  private final String myDisplayName;
  private final ConsoleView myExecutionConsole;
  private final javax.swing.JComponent myComponent;
  private com.intellij.ui.content.Content myAttachedContent;
  private RunnerLayoutUi myRunnerLayoutUi;

  public RunContentDescriptor(ConsoleView executionConsole, ProcessHandler processHandler, javax.swing.JComponent component,
                              String displayName) {
    myExecutionConsole = executionConsole;
    myProcessHandler = processHandler;
    myComponent = component;
    myDisplayName = displayName;
  }

  /**
   * The icon is dropped here; the platform's descriptor keeps it.
   */
  public RunContentDescriptor(ConsoleView executionConsole, ProcessHandler processHandler, javax.swing.JComponent component,
                              String displayName, javax.swing.Icon icon) {
    this(executionConsole, processHandler, component, displayName);
  }

  public ConsoleView getExecutionConsole() { return myExecutionConsole; }

  public javax.swing.JComponent getComponent() { return myComponent; }

  /** The tab of the run tool window that shows this run. */
  public com.intellij.ui.content.Content getAttachedContent() { return myAttachedContent; }

  /**
   * Always null here, as nothing sets it.
   */
  public RunnerLayoutUi getRunnerLayoutUi() { return myRunnerLayoutUi; }

  public ProcessHandler getProcessHandler() { return myProcessHandler; }

  public String getDisplayName() { return myDisplayName; }

  /** Whether a later run must not take over this tab. */
  public boolean isContentReuseProhibited() { return false; }

  /** The tab is closed; what was tied to it goes with it. */
  @Override
  public void dispose() {
  }
}
