/*
 * Declares a service that installs an npm package with a given Node.js interpreter and reports to
 * a PackageManagementService listener. Callers get the registered implementation through
 * getInstance, which uses the platform's service lookup.
 */
package com.intellij.lang.javascript.modules

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.webcore.packaging.PackageManagementService
import java.nio.file.Path

interface NpmPackageInstallerService {
  fun installPackage(
    project: Project,
    interpreter: NodeJsInterpreter,
    packageName: String,
    version: String?,
    workingDir: Path?,
    listener: PackageManagementService.Listener,
    extraOptions: String?,
  )

  companion object {
    @JvmStatic
    fun getInstance(): NpmPackageInstallerService {
      return service()
    }
  }
}
