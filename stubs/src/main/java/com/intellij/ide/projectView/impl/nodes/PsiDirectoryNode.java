// Stand-in for the host platform: the project view node of a folder; its children are the nodes of its files.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A folder node whose children are only its files' nodes; subfolders are left out, unlike the
 * platform's folder node, which lists them too.
 */
public class PsiDirectoryNode extends ProjectViewNode<PsiDirectory> {
  private final ViewSettings mySettings;

  public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
    super(project, value);
    mySettings = viewSettings;
  }

  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() {
    List<AbstractTreeNode<?>> children = new ArrayList<>();
    for (VirtualFile child : getValue().getVirtualFile().getChildren()) {
      PsiFile file = child.isDirectory() ? null : PsiManager.getInstance(getProject()).findFile(child);
      if (file == null) continue;
      PsiFileNode node = new PsiFileNode(getProject(), file, mySettings);
      node.setParent(this);
      children.add(node);
    }
    return children;
  }
}
