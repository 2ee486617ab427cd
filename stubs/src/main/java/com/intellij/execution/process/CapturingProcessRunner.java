// Stand-in for the host platform: runs a process handler and collects its output; a process that times
// out is stopped.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.webcore.util.ProcessOutputCatcher;

public class CapturingProcessRunner {
  private final ProcessHandler myHandler;

  public CapturingProcessRunner(ProcessHandler handler) {
    myHandler = handler;
  }

  /**
   * Indicator ignored; the platform's stops on cancel.
   */
  public ProcessOutput runProcess(com.intellij.openapi.progress.ProgressIndicator indicator, int timeoutMillis) {
    return runProcess(timeoutMillis, true);
  }

  public ProcessOutput runProcess(int timeoutMillis, boolean destroyOnTimeout) {
    try {
      return new ProcessOutputCatcher(myHandler).run(null, timeoutMillis);
    }
    catch (ExecutionException e) {
      throw new IllegalStateException(e);
    }
  }
}
