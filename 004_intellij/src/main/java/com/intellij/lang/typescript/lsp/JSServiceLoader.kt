package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.project.Project

/**
 * Finds the installed server package of a service, downloading it when it is missing, and restarts
 * the service once the package is there.
 */
abstract class JSServiceLoader(
  val packageDescriptor: LspServerPackageDescriptor,
  private val packageRef: NodePackageRef?,
) {
  /**
   * The server's entry script in the downloaded package, or null while it is not installed.
   */
  fun getAbsolutePath(project: Project): String? {
    val serverPackage = packageDescriptor.serverPackage
    // Without a given ref, one is made from the server package.
    val ref = packageRef ?: createPackageRef(null, serverPackage)
    return getDownloadedLspServerPath(serverPackage, packageDescriptor.getPackageRelativePath(project, ref), project)
  }

  /**
   * Like [getAbsolutePath]; a missing package is scheduled for download, and null is returned until it is in.
   */
  fun getAbsolutePathOrRefresh(project: Project): String? {
    return getAbsolutePath(project) ?: run {
      // Downloading is only scheduled. This call returns null at once and does not wait; a later
      // call finds the package once it is in.
      scheduleLspServerDownloading(project, this)
      null
    }
  }

  abstract fun restartService(project: Project)
}
