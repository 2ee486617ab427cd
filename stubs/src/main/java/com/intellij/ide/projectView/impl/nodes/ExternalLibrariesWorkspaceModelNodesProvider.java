// Stand-in for the host platform: makes the External Libraries node of a workspace-model entity (registered as externalLibrariesWorkspaceModelNodesProvider).
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.platform.workspace.storage.WorkspaceEntity;

public interface ExternalLibrariesWorkspaceModelNodesProvider<T extends WorkspaceEntity> {
  Class<T> getWorkspaceClass();

  AbstractTreeNode<?> createNode(T entity, Project project, ViewSettings settings);
}
