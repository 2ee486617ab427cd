// Stand-in for the host platform: changes the children of project view nodes (registered as treeStructureProvider).
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

public interface TreeStructureProvider {
  Collection<AbstractTreeNode<?>> modify(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children, ViewSettings settings);
}
