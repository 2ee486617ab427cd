// Stand-in for the host platform: a handler of a real OS process, which knows the command line it started.
package com.intellij.execution.process;

public abstract class BaseOSProcessHandler extends ProcessHandler {
  public abstract String getCommandLine();

  /** The command line as the run log shows it. */
  public String getCommandLineForLog() {
    return getCommandLine();
  }
}
