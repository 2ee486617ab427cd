// Stand-in for the host platform's coverage plug-in: the coverage of one run.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public interface CoverageSuite {
  Project getProject();

  CoverageEngine getCoverageEngine();

  CoverageRunner getRunner();
}
