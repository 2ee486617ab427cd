/*
 * Finds outdated dependencies of a Yarn project by first asking the version manager which Yarn
 * version runs in the package.json directory, then handing the whole request to another runner.
 * Yarn 1 goes to the Yarn 1 runner, while Yarn 2 and later goes to the npm runner with an npm
 * package resolved for the interpreter. The version lookup turns a callback API into a suspend
 * call through a deferred, and the wait is bounded by TIMEOUT.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.npm.WorkingDirectoryDependentNpmPackageVersionManager
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import java.nio.file.Path

internal class YarnOutdatedCommandRunner : OutdatedCommandRunner {
  override suspend fun findOutdated(
    project: Project,
    interpreter: NodeJsInterpreter,
    yarnPkg: NodePackage,
    packageJson: VirtualFile,
    packageNames: List<String>,
  ): List<NpmDependencyOutdatedInfo> {
    val path = packageJson.getParentNioDirectory()
    val yarnVersion = yarnPkg.getVersion(project, interpreter, path)
    // Versions below 2.0.0, such as 1.22.0, take this branch, while 2.0.0 or 3.1.0 fall through to
    // npm.
    if (!yarnVersion.isGreaterOrEqualThan(2, 0, 0)) {
      return Yarn1OutdatedCommandRunner().findOutdated(project, interpreter, yarnPkg, packageJson, packageNames)
    }
    // Yarn 2+ is handled by running npm
    val npmPkg = NpmUtil.resolvePackageRefOrThrow(NodePackageRef.create("npm"), project, interpreter)
    return NpmOutdatedCommandRunner().findOutdated(project, interpreter, npmPkg, packageJson, packageNames)
  }

  private suspend fun NodePackage.getVersion(project: Project, interpreter: NodeJsInterpreter, workingDirectory: Path): SemVer {
    val deferred = CompletableDeferred<SemVer>()
    val versionManager = WorkingDirectoryDependentNpmPackageVersionManager.getInstance(project)
    // The first lambda is left empty. The second receives the result, and a null version fails the
    // deferred so that await throws instead of waiting for nothing.
    versionManager.fetchVersion(interpreter, this, workingDirectory, {}, { version ->
      if (version != null) {
        deferred.complete(version)
      }
      else {
        deferred.completeExceptionally(Throwable("Cannot determine version of $this in $workingDirectory"))
      }
    })
    // If the callback does not fire within TIMEOUT, withTimeout cancels the await and throws a
    // timeout cancellation.
    return withTimeout(TIMEOUT) {
      deferred.await()
    }
  }
}
