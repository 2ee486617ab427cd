// Stand-in for the host platform: a run configuration as the run manager keeps it.
package com.intellij.execution;

public interface RunnerAndConfigurationSettings {
  com.intellij.execution.configurations.RunConfiguration getConfiguration();

  default String getName() { return getConfiguration().getName(); }
}
