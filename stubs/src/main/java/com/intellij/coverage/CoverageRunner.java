// Stand-in for the host platform's coverage plug-in: reads the data files of one coverage tool (registered as coverageRunner).
package com.intellij.coverage;

import launcher.Host;

import java.io.File;

public abstract class CoverageRunner {
  public static final String EP_NAME = "com.intellij.coverageRunner";

  public abstract CoverageLoadingResult loadCoverageData(File sessionDataFile, CoverageSuite baseCoverageSuite,
                                                         CoverageLoadErrorReporter errorReporter);

  public abstract String getPresentableName();

  public abstract String getId();

  public abstract String getDataFileExtension();

  public abstract boolean acceptsCoverageEngine(CoverageEngine engine);

  /** The registered runner of that class, or null. */
  public static <T extends CoverageRunner> T getInstance(Class<T> runnerClass) {
    for (Object runner : Host.INSTANCE.extensionInstances(EP_NAME)) {
      if (runnerClass.isInstance(runner)) return runnerClass.cast(runner);
    }
    return null;
  }
}
