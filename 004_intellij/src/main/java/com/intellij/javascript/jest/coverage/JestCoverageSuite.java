/*
 * A coverage suite whose getCoverageEngine always returns the Jest engine passed to whichever
 * constructor built it.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

final class JestCoverageSuite extends BaseCoverageSuite {

  private final JestCoverageEngine myCoverageEngine;

  /**
   * Sets only the engine and leaves all other suite state at the base class defaults.
   */
  JestCoverageSuite(JestCoverageEngine coverageEngine) {
    myCoverageEngine = coverageEngine;
  }

  JestCoverageSuite(String name, Project project, CoverageRunner coverageRunner, CoverageFileProvider coverageDataFileProvider,
                    long lastCoverageTimeStamp, JestCoverageEngine coverageEngine) {
    super(name, project, coverageRunner, coverageDataFileProvider, lastCoverageTimeStamp);
    myCoverageEngine = coverageEngine;
    // Unlike the one-argument constructor, this one turns on myTrackTestFolders.
    myTrackTestFolders = true;
  }

  @Override
  public @NotNull CoverageEngine getCoverageEngine() {
    return myCoverageEngine;
  }

}
