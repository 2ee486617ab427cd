// Stand-in for the host platform's coverage plug-in: a suite that holds its name, project, runner and data file.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class BaseCoverageSuite implements CoverageSuite {
  private String myName;
  private Project myProject;
  private CoverageRunner myRunner;
  private CoverageFileProvider myCoverageDataFileProvider;
  private long myLastCoverageTimeStamp;
  protected boolean myTrackTestFolders;

  protected BaseCoverageSuite() { }

  protected BaseCoverageSuite(String name, Project project, CoverageRunner runner,
                              CoverageFileProvider coverageDataFileProvider, long lastCoverageTimeStamp) {
    myName = name;
    myProject = project;
    myRunner = runner;
    myCoverageDataFileProvider = coverageDataFileProvider;
    myLastCoverageTimeStamp = lastCoverageTimeStamp;
  }

  @Override
  public Project getProject() { return myProject; }

  @Override
  public CoverageRunner getRunner() { return myRunner; }

  /** Loads this suite's data file through its runner. */
  public CoverageLoadingResult loadProjectInfo(CoverageLoadErrorReporter reporter) {
    return myRunner.loadCoverageData(new java.io.File(myCoverageDataFileProvider.getCoverageDataFilePath()), this, reporter);
  }

  /**
   * Reads the data file anew on each call and drops load errors and warnings, while the platform
   * caches the loaded data.
   */
  @Override
  public com.intellij.rt.coverage.data.ProjectData getCoverageData(CoverageDataManager coverageDataManager) {
    return loadProjectInfo(new CoverageLoadErrorReporter() {
      @Override
      public void reportError(String message) { }

      @Override
      public void reportWarning(String message, Throwable e) { }
    }).getProjectData();
  }
}
