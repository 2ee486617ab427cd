// Stand-in for the host platform: the project view node of a file; it has no children of its own.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;

public class PsiFileNode extends ProjectViewNode<PsiFile> {
  /**
   * viewSettings is not kept here.
   */
  public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
    super(project, value);
  }

  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() { return List.of(); }
}
