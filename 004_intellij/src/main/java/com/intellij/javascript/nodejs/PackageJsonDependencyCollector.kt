/*
 * Inside a read action, gathers every dependency name from the project's valid package.json files
 * as npm:-prefixed DependencyInformation entries; the set keeps a name that appears in several
 * files only once.
 */
package com.intellij.javascript.nodejs

import com.intellij.ide.plugins.DependencyCollector
import com.intellij.ide.plugins.DependencyInformation
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project

internal class PackageJsonDependencyCollector : DependencyCollector {
  override suspend fun collectDependencies(project: Project): Collection<DependencyInformation> {
    return readAction {
      buildSet {
        for (file in PackageJsonFileManager.getInstance(project).getValidPackageJsonFiles()) {
          val data = PackageJsonData.getOrCreate(file)
          data.allDependencies.asSequence()
            .map { DependencyInformation("npm:$it") }
            .forEach { add(it) }
        }
      }
    }
  }
}
