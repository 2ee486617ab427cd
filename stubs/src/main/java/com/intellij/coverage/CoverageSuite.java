// Stand-in for the host platform's coverage plug-in: the coverage of one run.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public interface CoverageSuite {
  Project getProject();

  CoverageEngine getCoverageEngine();

  CoverageRunner getRunner();

  /** The suite's coverage data; null when it doesn't load. */
  com.intellij.rt.coverage.data.ProjectData getCoverageData(CoverageDataManager coverageDataManager);
}
