// Stand-in for the host platform: a run configuration with the common program settings (here, its environment variables).
package com.intellij.execution;

import java.util.Map;

public interface CommonProgramRunConfigurationParameters {
  Map<String, String> getEnvs();
}
