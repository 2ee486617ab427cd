// Stand-in for the host platform: tells a run's console, once the process ends, its exit code.
package com.intellij.execution.process;

public final class ProcessTerminatedListener {
  private ProcessTerminatedListener() { }

  public static void attach(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(ProcessEvent event) {
        processHandler.notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
