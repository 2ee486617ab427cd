// Stand-in for the host platform: a node of the project view.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> implements Navigatable {
  protected ProjectViewNode(Project project, T value) {
    super(project, value);
  }
}
