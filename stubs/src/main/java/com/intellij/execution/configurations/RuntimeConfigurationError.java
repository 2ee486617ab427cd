// Stand-in for the host platform: a run configuration's settings are wrong, so it can't be run.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends RuntimeConfigurationException {
  public RuntimeConfigurationError(String message) { super(message); }
}
