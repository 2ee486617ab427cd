// Stand-in for the host platform: the console that shows a run under a pseudo-terminal; plain: it shows nothing.
package com.intellij.terminal;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

public class TerminalExecutionConsole implements ConsoleView {
  private ProcessHandler myProcessHandler;

  public TerminalExecutionConsole(Project project, ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) { attachToProcess(processHandler, true); }

  /** [attachToTerminalInput]: whether what is typed into the console goes to the process. */
  public void attachToProcess(ProcessHandler processHandler, boolean attachToTerminalInput) {
    // Ignores attachToTerminalInput; nothing of the process is shown.
    myProcessHandler = processHandler;
  }
}
