// Stand-in for the host platform's coverage plug-in: coverage data that loaded.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public final class SuccessCoverageLoadingResult extends CoverageLoadingResult {
  public SuccessCoverageLoadingResult(ProjectData projectData) { super(projectData); }
}
