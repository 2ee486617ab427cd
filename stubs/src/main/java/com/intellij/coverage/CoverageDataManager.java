// Stand-in for the host platform's coverage plug-in: a project's coverage suites; the data a run wrote becomes the current suite.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class CoverageDataManager {
  private static final Map<Project, CoverageDataManager> INSTANCES = new WeakHashMap<>();
  private CoverageSuitesBundle myCurrentSuitesBundle;

  /**
   * In this stub each project gets one manager kept in a static weak map, while the platform makes
   * it a project service.
   */
  public static synchronized CoverageDataManager getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, p -> new CoverageDataManager());
  }

  public CoverageSuitesBundle getCurrentSuitesBundle() { return myCurrentSuitesBundle; }

  /** Makes the data file that the configuration's run wrote the current suite. */
  public void processGatheredCoverage(RunConfigurationBase<?> configuration, RunnerSettings runnerSettings) {
    CoverageEnabledConfiguration enabled = CoverageEnabledConfiguration.getOrCreate(configuration);
    String path = enabled.getCoverageFilePath();
    if (path == null || enabled.getCoverageRunner() == null) return;
    CoverageSuite suite = enabled.getCoverageEngine().createCoverageSuite(configuration.getName(), configuration.getProject(),
                                                                          enabled.getCoverageRunner(), () -> path,
                                                                          new java.io.File(path).lastModified(), enabled);
    if (suite == null) return;
    enabled.setCurrentCoverageSuite(suite);
    myCurrentSuitesBundle = new CoverageSuitesBundle(suite);
  }

}
