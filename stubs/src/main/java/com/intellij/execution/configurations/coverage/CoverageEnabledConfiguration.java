// Stand-in for the host platform's coverage plug-in: the coverage side of a run configuration (its engine, runner, data file and last suite).
package com.intellij.execution.configurations.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.application.PathManager;

import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;

import launcher.Host;

public class CoverageEnabledConfiguration {
  private static final Map<RunConfigurationBase<?>, CoverageEnabledConfiguration> CONFIGURATIONS = new WeakHashMap<>();
  private final RunConfigurationBase<?> myConfiguration;
  private final CoverageRunner myCoverageRunner;
  private CoverageEngine myCoverageEngine;
  private CoverageSuite myCurrentCoverageSuite;

  public CoverageEnabledConfiguration(RunConfigurationBase<?> configuration, CoverageRunner coverageRunner) {
    myConfiguration = configuration;
    myCoverageRunner = coverageRunner;
  }

  /** The configuration's coverage side, made by the first registered engine that applies to it. */
  public static synchronized CoverageEnabledConfiguration getOrCreate(RunConfigurationBase<?> configuration) {
    CoverageEnabledConfiguration enabled = CONFIGURATIONS.get(configuration);
    if (enabled == null) {
      for (Object engine : Host.INSTANCE.extensionInstances(CoverageEngine.EP_NAME)) {
        if (((CoverageEngine)engine).isApplicableTo(configuration)) {
          enabled = ((CoverageEngine)engine).createCoverageEnabledConfiguration(configuration);
          enabled.myCoverageEngine = (CoverageEngine)engine;
          CONFIGURATIONS.put(configuration, enabled);
          break;
        }
      }
    }
    if (enabled == null) throw new IllegalStateException("No coverage engine applies to " + configuration.getName());
    return enabled;
  }

  public RunConfigurationBase<?> getConfiguration() { return myConfiguration; }

  public CoverageRunner getCoverageRunner() { return myCoverageRunner; }

  public CoverageEngine getCoverageEngine() { return myCoverageEngine; }

  public void setCurrentCoverageSuite(CoverageSuite suite) { myCurrentCoverageSuite = suite; }

  /** Where a run of the configuration leaves its coverage data: the coverage folder of the system directory. */
  public String getCoverageFilePath() {
    if (myCoverageRunner == null) return null;
    String name = myConfiguration.getProject().getName() + "$" + myConfiguration.getName().replaceAll("[^\\w.-]", "_");
    return Path.of(PathManager.getSystemPath(), "coverage", name + "." + myCoverageRunner.getDataFileExtension()).toString();
  }
}
