// Stand-in for the host platform: the project view node of a library that a provider adds (a synthetic library).
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.SyntheticLibrary;

import java.util.Collection;
import java.util.List;

public class SyntheticLibraryElementNode extends ProjectViewNode<SyntheticLibrary> {
  public SyntheticLibraryElementNode(Project project, SyntheticLibrary library, ViewSettings settings) {
    super(project, library);
  }

  /** [item] gives the node's text and icon; here the node shows nothing. */
  public SyntheticLibraryElementNode(Project project, SyntheticLibrary library, Object item, ViewSettings settings) {
    this(project, library, settings);
  }

  /** Its children come from the tree structure providers. */
  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() { return List.of(); }
}
