// Stand-in for the host platform's coverage plug-in: what the coverage tool window shows of a suite.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

public abstract class CoverageViewExtension {
  protected final Project myProject;
  protected final CoverageAnnotator myAnnotator;
  protected final CoverageSuitesBundle mySuitesBundle;

  protected CoverageViewExtension(Project project, CoverageAnnotator annotator, CoverageSuitesBundle suitesBundle) {
    myProject = project;
    myAnnotator = annotator;
    mySuitesBundle = suitesBundle;
  }

  public abstract AbstractTreeNode<?> createRootNode();
}
