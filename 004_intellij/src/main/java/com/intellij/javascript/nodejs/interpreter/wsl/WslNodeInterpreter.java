package com.intellij.javascript.nodejs.interpreter.wsl;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

import org.jetbrains.annotations.NotNull;

/**
 * Node.js inside a WSL distribution (Windows only): the Linux path of node and its distribution.
 */
public abstract class WslNodeInterpreter extends NodeJsInterpreter {
  public abstract @NotNull WSLDistribution getDistribution();

  /**
   * The Linux path of node, run after "--exec".
   */
  public abstract @NotNull String getWslInterpreterPath();
}
