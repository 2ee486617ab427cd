// Stand-in for the host platform's coverage plug-in: the root folder node of the coverage view.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;
import java.util.List;

public class CoverageListRootNode extends AbstractTreeNode<PsiDirectory> {
  private final CoverageSuitesBundle myBundle;

  public CoverageListRootNode(Project project, PsiDirectory directory, CoverageSuitesBundle bundle) {
    super(project, directory);
    myBundle = bundle;
  }

  public CoverageSuitesBundle getBundle() { return myBundle; }

  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() { return List.of(); }
}
