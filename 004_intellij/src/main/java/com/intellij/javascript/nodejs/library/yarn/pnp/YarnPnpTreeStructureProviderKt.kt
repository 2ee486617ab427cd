/*
 * Maps each dependency, in order, to a project-view node: a YarnDependencyNode over the PSI
 * directory at its resolved location, or an UnresolvedYarnDependencyNode when there is no location
 * or no directory is found there.
 */
@file:JvmName("YarnPnpTreeStructureProviderKt")

package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager

internal fun Collection<YarnPnpDependency>.getChildren(
  project: Project,
  settings: ViewSettings,
  packageJsonDeclaringDependencySupplier: () -> VirtualFile?,
): List<AbstractTreeNode<*>> {
  return map { dependency ->
    val location = dependency.resolveLocation()
    val psiLocationDir = location?.let { PsiManager.getInstance(project).findDirectory(it) }
    if (psiLocationDir != null) {
      // Each resolved node gets the same package.json supplier.
      YarnDependencyNode(project, psiLocationDir, settings, dependency, packageJsonDeclaringDependencySupplier)
    }
    else {
      UnresolvedYarnDependencyNode(project, dependency, settings)
    }
  }
}
