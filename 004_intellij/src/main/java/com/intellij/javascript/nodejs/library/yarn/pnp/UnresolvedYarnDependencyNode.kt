package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project

/** A dependency of a Yarn PnP workspace whose folder can't be found: shown by name, with nothing under it. */
internal class UnresolvedYarnDependencyNode(project: Project, dependency: YarnPnpDependency, settings: ViewSettings)
  : ProjectViewNode<YarnPnpDependency>(project, dependency) {
  /**
   * Always a leaf: the dependency's folder wasn't found, so there is nothing to list.
   */
  override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()
}
