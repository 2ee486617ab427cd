// Stand-in for the host platform's coverage plug-in: the runner settings of a run with coverage.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunnerSettings;

public class CoverageRunnerData implements RunnerSettings {
}
