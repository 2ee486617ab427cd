// Stand-in for the host platform: a run configuration's settings are not usable as they are.
package com.intellij.execution.configurations;

public class RuntimeConfigurationException extends com.intellij.openapi.options.ConfigurationException {
  public RuntimeConfigurationException(String message) { super(message); }
}
