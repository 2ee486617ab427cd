// Stand-in for the host platform: stops a process and waits for it to end.
package com.intellij.execution.process;

public final class ScriptRunnerUtil {
  private ScriptRunnerUtil() {
  }

  public static void terminateProcessHandler(ProcessHandler handler, long millisTimeout, String commandLine) {
    if (handler.isProcessTerminated()) return;
    handler.destroyProcess();
    handler.waitFor(millisTimeout);
  }
}
