// Stand-in for the host platform's coverage plug-in: the coverage support of one kind of run (registered as coverageEngine).
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class CoverageEngine {
  public abstract String getPresentableText();

  public abstract CoverageSuite createCoverageSuite(String name, Project project, CoverageRunner runner,
                                                    CoverageFileProvider fileProvider, long timestamp);
}
