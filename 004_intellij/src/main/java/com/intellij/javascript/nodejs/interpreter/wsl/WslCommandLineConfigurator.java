/*
 * Rewrites a command line to run through wsl.exe in the interpreter's distribution, keeping any
 * executable a caller already set as the program run inside WSL. File paths are mapped to the
 * distribution's Linux form, falling back to the original path when no mapping exists.
 */
package com.intellij.javascript.nodejs.interpreter.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a command line inside WSL: "wsl.exe -d <distro> --exec <node> <args>", with Windows paths
 * turned into Linux ones.
 */
public final class WslCommandLineConfigurator extends NodeCommandLineConfigurator {
  private final WslNodeInterpreter myInterpreter;

  public WslCommandLineConfigurator(@NotNull WslNodeInterpreter interpreter) {
    myInterpreter = interpreter;
  }

  @Override
  public void configure(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    // Each insert goes at index 0, so the four run in reverse: with arguments [app.js] the result
    // is -d <distro> --exec <node> app.js.
    commandLine.getParametersList().addAt(0, isExePathSet(commandLine) ? commandLine.getExePath() : myInterpreter.getWslInterpreterPath());
    commandLine.getParametersList().addAt(0, "--exec");
    commandLine.getParametersList().addAt(0, myInterpreter.getDistribution().getMsId());
    commandLine.getParametersList().addAt(0, "-d");
    // The old executable was read into the arguments above, so replacing it here loses nothing.
    commandLine.setExePath("wsl.exe");
    // Once marked as set, a configurator that checks isExePathSet keeps wsl.exe instead of putting
    // node there.
    markExePathAsSet(commandLine);
  }

  @Override
  public String convertLocalPathToRemote(@NotNull String localFilePath) {
    String linuxPath = myInterpreter.getDistribution().getWslPath(localFilePath);
    // A null from the distribution, for a path it can't map, leaves the Windows path unchanged.
    return linuxPath != null ? linuxPath : localFilePath;
  }

  @Override
  protected @NotNull NodeJsInterpreter getInterpreter() {
    return myInterpreter;
  }
}
