// Stand-in for the host platform: starts a process handler and collects its output until it ends or times out.
package com.intellij.webcore.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Key;

public final class ProcessOutputCatcher {
  private final ProcessHandler myHandler;

  public ProcessOutputCatcher(ProcessHandler handler) { myHandler = handler; }

  public ProcessOutput run(ProgressIndicator indicator, int timeoutMillis) throws ExecutionException {
    ProcessOutput output = new ProcessOutput();
    myHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        if (outputType == ProcessOutputTypes.STDOUT) output.appendStdout(event.getText());
        else if (outputType == ProcessOutputTypes.STDERR) output.appendStderr(event.getText());
      }
    });
    myHandler.startNotify();
    if (!myHandler.waitFor(timeoutMillis)) {
      myHandler.destroyProcess();
      output.setTimeout();
      return output;
    }
    Integer exitCode = myHandler.getExitCode();
    output.setExitCode(exitCode != null ? exitCode : -1);
    return output;
  }
}
