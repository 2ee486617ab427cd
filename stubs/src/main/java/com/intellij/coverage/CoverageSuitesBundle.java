// Stand-in for the host platform's coverage plug-in: the suites shown together.
package com.intellij.coverage;

public class CoverageSuitesBundle {
  private final CoverageSuite[] mySuites;

  public CoverageSuitesBundle(CoverageSuite... suites) { mySuites = suites; }

  public CoverageSuite[] getSuites() { return mySuites; }
}
