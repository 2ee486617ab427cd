// Stand-in for the host platform: a node of a tree view, holding a value, with children and a place to navigate to.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  private final Project project;
  private final T value;

  protected AbstractTreeNode(Project project, T value) {
    this.project = project;
    this.value = value;
  }

  public final Project getProject() {
    return project;
  }

  public final T getValue() {
    return value;
  }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

  private AbstractTreeNode<?> parent;

  /** The node this one is a child of; null for a root. */
  public AbstractTreeNode<?> getParent() {
    return parent;
  }

  public void setParent(AbstractTreeNode<?> parent) {
    this.parent = parent;
  }

  public VirtualFile getVirtualFile() {
    return value instanceof VirtualFile file ? file : null;
  }

  public boolean canNavigate() {
    // Never navigable in this stub; the platform asks the node's value whether it can navigate.
    return false;
  }

  public void navigate(boolean requestFocus) {
  }
}
