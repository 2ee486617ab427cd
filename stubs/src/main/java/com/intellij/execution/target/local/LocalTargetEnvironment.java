// Stand-in for the host platform: this machine as the run target; a command line becomes a real process.
package com.intellij.execution.target.local;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetedCommandLine;

public class LocalTargetEnvironment extends TargetEnvironment {
  public GeneralCommandLine createGeneralCommandLine(TargetedCommandLine commandLine) {
    GeneralCommandLine line = new GeneralCommandLine(commandLine.collectCommandsSynchronously());
    if (commandLine.getWorkingDirectory() != null) line.withWorkDirectory(commandLine.getWorkingDirectory());
    line.withEnvironment(commandLine.getEnvironmentVariables());
    line.withCharset(commandLine.getCharset());
    return line;
  }

  @Override
  public Process createProcess(TargetedCommandLine commandLine) throws ExecutionException {
    return createGeneralCommandLine(commandLine).createProcess();
  }
}
