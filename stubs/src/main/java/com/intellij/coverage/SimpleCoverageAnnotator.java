// Stand-in for the host platform's coverage plug-in: an annotator that tells the covered share of lines and files.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class SimpleCoverageAnnotator extends BaseCoverageAnnotator {
  protected SimpleCoverageAnnotator(Project project) { super(project); }

  protected boolean shouldCollectCoverageInsideLibraryDirs() { return true; }

  public String getLinesCoverageInformationString(FileCoverageInfo info) {
    return info.totalLineCount == 0 ? null : calcCoveragePercentage(info) + CoverageBundle.message("lines.covered.info.percent.lines.covered");
  }

  public String getFilesCoverageInformationString(DirCoverageInfo info) {
    return info.totalFilesCount == 0 ? null : info.coveredFilesCount + " of " + info.totalFilesCount;
  }

  /** The covered share of the lines, as a whole percentage. */
  protected String calcCoveragePercentage(FileCoverageInfo info) {
    return info.coveredLineCount * 100 / info.totalLineCount + "%";
  }
}
