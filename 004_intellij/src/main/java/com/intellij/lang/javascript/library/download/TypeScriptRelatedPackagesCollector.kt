/*
 * Walks the dependency graph of an npm package to collect the names of packages it depends on,
 * directly or transitively. The walk starts from the package.json in packageDirectory and resolves
 * each dependency name under modulesDirectory. Both public methods share one depth-first walk and
 * differ only in the name mapping applied to each dependency.
 */
package com.intellij.lang.javascript.library.download

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.library.typings.TypeScriptDefinitionsUtils
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.Stack
import java.util.LinkedHashSet

class TypeScriptRelatedPackagesCollector(private val packageDirectory: VirtualFile, private val modulesDirectory: VirtualFile) {

  fun collectShortPackageNames(): Set<String> {
    // Only typings packages are kept, mapped to their source package name; other dependencies are
    // skipped and not followed.
    return collectPackageNames { if (TypeScriptDefinitionsUtils.isTypingsPackage(it)) TypeScriptDefinitionsUtils.getSourcePackageName(it) else null }
  }

  fun collectFullPackageNames(): Set<String> {
    return collectPackageNames { it }
  }

  // Follows dependencies transitively through package.json files found in modulesDirectory
  private fun collectPackageNames(nameGetter: (String) -> String?): Set<String> {
    val mainPackageJson = PackageJsonUtil.findChildPackageJsonFile(packageDirectory) ?: return emptySet()
    val relatedPackages = LinkedHashSet<String>()
    val packageJsonFilesToBeProcessed = Stack<VirtualFile>(mainPackageJson)
    // Seeded with the main file so that a dependency cycle back to the root is not walked again.
    val processedPackageJsonFiles = mutableSetOf(mainPackageJson)
    while (!packageJsonFilesToBeProcessed.isEmpty()) {
      val packageJsonFile = packageJsonFilesToBeProcessed.pop()
      val packageJsonData = PackageJsonData.getOrCreate(packageJsonFile)
      for (dependency in packageJsonData.allDependencies) {
        val packageName = nameGetter(dependency) ?: continue
        if (packageName.isNotEmpty()) {
          val packageDirectory = modulesDirectory.findFileByRelativePath(packageName)
          val packageJson = PackageJsonUtil.findChildPackageJsonFile(packageDirectory)
          // add returns false for an already seen package.json, so each package is reported and
          // walked once, in discovery order.
          if (packageDirectory != null && packageJson != null && processedPackageJsonFiles.add(packageJson)) {
            relatedPackages.add(packageName)
            packageJsonFilesToBeProcessed.add(packageJson)
          }
        }
      }
    }
    return relatedPackages
  }
}
