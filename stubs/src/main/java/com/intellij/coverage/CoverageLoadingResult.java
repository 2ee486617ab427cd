// Stand-in for the host platform's coverage plug-in: the outcome of loading coverage data.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public abstract class CoverageLoadingResult {
  private final ProjectData myProjectData;

  protected CoverageLoadingResult(ProjectData projectData) { myProjectData = projectData; }

  public ProjectData getProjectData() { return myProjectData; }
}
