// Stand-in for the host platform: the run tool window tab of a started process.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor implements com.intellij.openapi.Disposable {
  private final ProcessHandler myProcessHandler;
  private final String myDisplayName;

  public RunContentDescriptor(ProcessHandler processHandler, String displayName) {
    myProcessHandler = processHandler;
    myDisplayName = displayName;
  }

  public ProcessHandler getProcessHandler() { return myProcessHandler; }

  public String getDisplayName() { return myDisplayName; }

  /** The tab is closed; what was tied to it goes with it. */
  @Override
  public void dispose() {
  }
}
