// Stand-in for the host platform's coverage plug-in: a coverage view of folders and files.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.openapi.project.Project;

public abstract class DirectoryCoverageViewExtension extends CoverageViewExtension {
  protected DirectoryCoverageViewExtension(Project project, CoverageAnnotator annotator, CoverageSuitesBundle suitesBundle) {
    super(project, annotator, suitesBundle);
  }
}
