package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a command line with a local node: node becomes the executable unless a caller already set
 * one, and an Electron binary is told to act as node.
 */
final class NodeLocalCommandLineConfigurator extends NodeCommandLineConfigurator {
  private final NodeJsLocalInterpreter myInterpreter;

  NodeLocalCommandLineConfigurator(@NotNull NodeJsLocalInterpreter interpreter) {
    myInterpreter = interpreter;
  }

  @Override
  public void configure(@NotNull GeneralCommandLine commandLine) {
    // A path set earlier, by a caller or by an earlier configure, wins. Marking it keeps later
    // runs from overwriting it.
    if (!isExePathSet(commandLine)) {
      commandLine.setExePath(myInterpreter.getInterpreterSystemDependentPath());
      markExePathAsSet(commandLine);
    }
    // Checked even when the exe path came from a caller, so an Electron interpreter always gets
    // the variable.
    if (myInterpreter.isElectron()) {
      commandLine.withEnvironment("ELECTRON_RUN_AS_NODE", "1");
    }
  }

  @Override
  public String convertLocalPathToRemote(@NotNull String localFilePath) {
    // Local runs share this file system, so paths pass through unchanged.
    return localFilePath;
  }

  @Override
  protected @NotNull NodeJsInterpreter getInterpreter() {
    return myInterpreter;
  }
}
