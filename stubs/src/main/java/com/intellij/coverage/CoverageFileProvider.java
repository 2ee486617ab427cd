// Stand-in for the host platform's coverage plug-in: where a suite's coverage data file is.
package com.intellij.coverage;

public interface CoverageFileProvider {
  String getCoverageDataFilePath();
}
