/*
 * Finds the typings packages a project should get by scanning its valid package.json files for
 * dependencies named in a comma-separated registry value. Each such dependency is mapped to a
 * matched typings version through the definitions registry. Packages already supplied by a global
 * library, or declared as a dependency in any package.json, are then dropped. Project model reads
 * happen inside readAction blocks, and each block rechecks disposal because the project can close
 * between suspensions. The registry version lookup runs between the two read actions.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import java.util.Locale

class TypeScriptPackageJsonExternalDefinitionsContributor : TypeScriptExternalDefinitionsContributor {
  override suspend fun getTypeDefinitions(project: Project): Set<TypeScriptPackageName> {
    if (project.isDisposed) return emptySet()
    val packageJsonFilesData = getProjectPackageJsonData(project)
    val supportedPackages = getSupportedExternalDefinitions()
    val usedPackages = readAction {
      // The project may have been disposed while waiting for the read lock, so an empty set ends
      // the work here.
      if (project.isDisposed) return@readAction emptySet()
      buildSet {
        for (packageJsonData in packageJsonFilesData) {
          val packageJson = packageJsonData.packageJsonFile
          // A file found earlier can become invalid before this read action runs, so it is
          // skipped.
          if (!packageJson.isValid) continue
          packageJsonData.allDependencyEntries.forEach { (name, entry) ->
            if (name.isNotEmpty() && name in supportedPackages
                && TypeScriptDefinitionsUtils.isTypeDefinitionsInstallAvailable(name, packageJson, project)
            ) {
              add(TypeScriptPackageName(name, entry.parseVersion()))
            }
          }
        }
      }
    }
    // Packages with no matched typings version are dropped, and the rest are renamed to their
    // typings package name with the matched version.
    val typingsPackages = usedPackages.mapNotNull { sourcePackage ->
      TypeScriptExternalDefinitionsRegistry.getInstance()
        .findMatchedTypingsVersion(project, sourcePackage)?.let { ver ->
          TypeScriptPackageName(TypeScriptDefinitionsUtils.getTypingsPackageName(sourcePackage.name), ver)
        }
    }
    return readAction {
      if (project.isDisposed) return@readAction emptySet()
      typingsPackages.filterNotTo(mutableSetOf()) {
        areExplicitDefinitionsForPackageProvided(project, it, packageJsonFilesData)
      }
    }
  }

  private fun areExplicitDefinitionsForPackageProvided(
    project: Project,
    typingsPackage: TypeScriptPackageName,
    packageJsonData: Collection<PackageJsonData>,
  ): Boolean {
    // Reads as: true when a global library is associated with the typings name, or when any
    // package.json lists it as a dependency of any kind.
    return !(!TypeScriptDefinitionsUtils.isAnyGlobalLibAssociatedWithProject(project, typingsPackage.name)
             && !packageJsonData.any { it.isDependencyOfAnyType(typingsPackage.name) })
  }

  private suspend fun getProjectPackageJsonData(project: Project): List<PackageJsonData> {
    val packageJsonFileManager = readAction {
      if (project.isDisposed) return@readAction null
      return@readAction PackageJsonFileManager.getInstance(project)
    } ?: return emptyList()
    return packageJsonFileManager.validPackageJsonFiles.map { PackageJsonData.getOrCreate(it) }
  }

  companion object {
    private const val REGISTRY_KEY = "typescript.external.type.definitions.packages"

    private fun getSupportedExternalDefinitions(): Set<String> {
      val registryValue = Registry.get(REGISTRY_KEY).asString()
      // Lowercased before splitting, so "Lodash,React" gives {"lodash", "react"}. Dependency names
      // are compared against this set unchanged.
      return registryValue.lowercase(Locale.getDefault()).split(",").toSet()
    }
  }
}
