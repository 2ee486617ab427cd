package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory

/**
 * A dependency of a Yarn PnP workspace in the project view, shown as the folder it is located in; its package.json
 * expands into the dependency's own dependencies. [declaringPackageJson] gives the package.json that declares it.
 */
internal class YarnDependencyNode(
  project: Project,
  directory: PsiDirectory,
  settings: ViewSettings,
  val dependency: YarnPnpDependency,
  val declaringPackageJson: () -> VirtualFile?,
) : PsiDirectoryNode(project, directory, settings)
