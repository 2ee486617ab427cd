/*
 * Replaces project-view children with Yarn PnP dependency nodes. Under a synthetic library node
 * holding a YarnPnpSyntheticLibrary, the children become the workspace's dependencies; under a
 * package.json file node whose parent is a YarnDependencyNode, they become that dependency's own
 * dependencies, so the tree expands level by level. Other nodes keep the children they were given.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.ide.projectView.impl.nodes.SyntheticLibraryElementNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil
import com.intellij.openapi.project.DumbAware

internal class YarnPnpTreeStructureProvider : TreeStructureProvider, DumbAware {
  override fun modify(
    parent: AbstractTreeNode<*>,
    children: Collection<AbstractTreeNode<*>>,
    settings: ViewSettings,
  ): Collection<AbstractTreeNode<*>> {
    if (parent is SyntheticLibraryElementNode) {
      (parent.value as? YarnPnpSyntheticLibrary)?.let { library ->
        val dependencies = library.workspace.dependencies
        return dependencies.getChildren(parent.project, settings) { library.workspace.findPackageJson() }
      }
    }

    // Going deeper
    if (parent is PsiFileNode) {
      val dependency = (parent.parent as? YarnDependencyNode)?.dependency
      // Other files under a dependency node pass through unchanged.
      if (dependency != null && PackageJsonCommonUtil.isPackageJsonFile(parent.value)) {
        return dependency.children.getChildren(parent.project, settings) { parent.value.virtualFile }
      }
    }

    return children
  }
}
