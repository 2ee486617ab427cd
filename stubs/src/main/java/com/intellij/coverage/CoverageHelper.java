// Stand-in for the host platform's coverage plug-in: helpers of runs with coverage.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;

public final class CoverageHelper {
  /** Forgets the suite of the configuration's last run with coverage. */
  public static void resetCoverageSuit(RunConfigurationBase<?> configuration) {
    CoverageEnabledConfiguration.getOrCreate(configuration).setCurrentCoverageSuite(null);
  }
}
