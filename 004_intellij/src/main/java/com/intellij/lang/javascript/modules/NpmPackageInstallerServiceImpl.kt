/*
 * Implements package installation by passing every argument to a PackageInstaller and running it
 * through the ProgressManager.
 */
package com.intellij.lang.javascript.modules

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.webcore.packaging.PackageManagementService
import java.nio.file.Path

internal class NpmPackageInstallerServiceImpl : NpmPackageInstallerService {
  override fun installPackage(
    project: Project,
    interpreter: NodeJsInterpreter,
    packageName: String,
    version: String?,
    workingDir: Path?,
    listener: PackageManagementService.Listener,
    extraOptions: String?,
  ) {
    // Although the interface allows a null workingDir, this call requires one. A null value throws
    // NullPointerException before the PackageInstaller is constructed.
    ProgressManager.getInstance().run(PackageInstaller(project, interpreter, packageName, version, workingDir!!, listener, extraOptions))
  }
}
