// Stand-in for the host platform's coverage plug-in: an annotator with the line and file counts of files and folders.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class BaseCoverageAnnotator implements CoverageAnnotator {
  protected final Project myProject;

  protected BaseCoverageAnnotator(Project project) { myProject = project; }

  public static class FileCoverageInfo {
    public int coveredLineCount;
    public int totalLineCount;
  }

  public static class DirCoverageInfo extends FileCoverageInfo {
    public int coveredFilesCount;
    public int totalFilesCount;
  }
}
