/*
 * Maps a PSI location to the set of values whose npm packages apply there, caching the set per
 * directory. On a cache miss the lookup first reads the nearest package.json. It collects values
 * declared by package.json files from that folder upward, plus values declared under
 * `dependencies` by installed packages that are devDependencies there. Only when both are empty
 * does it scan enclosing node_modules directories for installed packages instead. Each candidate
 * pairs a value with a NodePackageDescriptorEx, whose include names must match and whose exclude
 * names must not. The lazy candidate list is read only once a package.json or node_modules
 * directory is actually examined.
 */
package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.PackageJsonDependency
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiUtilCore
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class NodePackageDependentValuesLookup<T> {

  /**
   * Key.create makes a fresh key per instance, so cached sets are separate per lookup instance and
   * per directory. The cache ignores which candidate list a later call passes, so one instance
   * should always be given the same candidates.
   */
  private val depsKey: Key<CachedValue<Set<T>>>

  constructor(cacheKey: String) {
    depsKey = Key.create(cacheKey)
  }

  fun findPackageDependentValues(context: PsiElement, packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>): Set<T> {
    // A context whose file has no containing directory returns an empty set without touching the
    // cache.
    val directory = if (context is PsiDirectory) context else context.containingFile?.containingDirectory ?: return emptySet()
    return CachedValuesManager.getCachedValue(directory, depsKey) {
      val project = directory.project
      val virtualDirectory = PsiUtilCore.getVirtualFile(directory)
      val result = findPackageDependentValues(project, virtualDirectory, packageDependentValues)
      val nodeModulesDirManager = NodeModulesDirectoryManager.getInstance(project)
      val packageJsonFileManager = PackageJsonFileManager.getInstance(project)
      // Both trackers feed the result, so the cached set is recomputed when node_modules contents
      // change or any package.json is modified.
      val dependencies = arrayOf(
        nodeModulesDirManager.nodeModulesDirChangeTracker, // so implicit dependencies change on node_modules change
        packageJsonFileManager.modificationTracker)
      CachedValueProvider.Result.create(result, *dependencies)
    }
  }

  private fun findPackageDependentValues(project: Project,
                                         directory: VirtualFile?,
                                         packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>): Set<T> {
    if (directory == null) return emptySet()

    // Takes the first package.json found walking up from the directory; a null directory has
    // already returned empty above.
    val nearestPackageJsonData: PackageJsonData? = PackageJsonUtil.processUpPackageJsonFilesAndFindFirst(project, directory) { pkgFile ->
      PackageJsonData.getOrCreate(pkgFile)
    }
    if (nearestPackageJsonData != null) {
      // Note that source files are peers, not children, of `package.json`.
      // This is the other way around for `node_modules` packages.
      val parent = nearestPackageJsonData.packageJsonFile.parent
      // The walk starts at the folder holding the nearest package.json, and no package.json lies
      // between it and the directory.
      val directDependentValues = findDirectDependentValues(project, parent, packageDependentValues)
      val valuesInDirectDepsOfDevDeps: Set<T> = findDependentValuesInDirectDepsOfDevDeps(project, nearestPackageJsonData, packageDependentValues)
      // `+` keeps the direct values first, followed by the values from devDependencies.
      if (directDependentValues.isNotEmpty() || valuesInDirectDepsOfDevDeps.isNotEmpty()) {
        return directDependentValues + valuesInDirectDepsOfDevDeps
      }
    }
    // Reached when no package.json exists above the directory, or when neither package.json check
    // found a value.
    return findIndirectDependentValues(project, directory, packageDependentValues)
  }

  /**
   * Finds values directly dependent on containing package.
   * Traverses `package.json` files towards content roots, even aside of packages.
   */
  private fun findDirectDependentValues(project: Project,
                                        directory: VirtualFile,
                                        packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>): Set<T> {
    val foundValues = LinkedHashSet<T>()
    // Remembers the topmost directory visited inside the content root, so the fallback loop can
    // resume just above it.
    val lastCheckedDirRef = Ref.create<VirtualFile>()
    JSProjectUtil.processDirectoriesUpToContentRoot(project, directory) { directory ->
      addDeclaredValue(PackageJsonUtil.findChildPackageJsonFile(directory), packageDependentValues, foundValues)
      lastCheckedDirRef.set(directory)
      return@processDirectoriesUpToContentRoot true
    }

    if (foundValues.isEmpty()) {
      // If the callback never ran, the fallback walk starts at the directory itself instead.
      val file = if (lastCheckedDirRef.get() != null) lastCheckedDirRef.get()?.parent else directory
      var dir = file
      while (dir != null) {
        addDeclaredValue(PackageJsonUtil.findChildPackageJsonFile(dir), packageDependentValues, foundValues)
        // The walk stops after checking the first directory that contains a `.git` directory;
        // without one it continues to the file system root.
        if (isLookupProjectRoot(dir)) {
          break
        }
        dir = dir.parent
      }
    }
    return foundValues
  }

  private fun isLookupProjectRoot(dir: VirtualFile): Boolean {
    val gitDir = dir.findChild(".git")
    return gitDir != null && gitDir.isDirectory()
  }

  /**
   * A null dependencyType accepts a declaration in any dependency section.
   */
  private fun addDeclaredValue(packageJson: VirtualFile?,
                               packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>,
                               foundValues: MutableSet<T>, dependencyType: PackageJsonDependency? = null) {
    if (packageJson == null) return
    val packageJsonData: PackageJsonData = PackageJsonData.getOrCreate(packageJson)
    packageDependentValues.value.forEach {
      if (it.packageDescriptorEx.isDeclaredInPackageJson(packageJsonData, dependencyType)) {
        foundValues.add(it.value)
      }
    }
  }

  /**
   * Example: package.json lists "tool" in devDependencies, and the installed tool/package.json
   * lists a candidate's package under dependencies, so that candidate's value is returned.
   */
  private fun findDependentValuesInDirectDepsOfDevDeps(project: Project,
                                                       packageJsonData: PackageJsonData,
                                                       packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>): Set<T> {
    val foundValues: MutableSet<T> = mutableSetOf()
    val nodePackageFinder = NodeInstalledPackageFinder(project, packageJsonData.packageJsonFile)
    for (contextPackageDependency in packageJsonData.allDependencyEntries.values) {
      if (contextPackageDependency.dependencyType === PackageJsonDependency.devDependencies) {
        // A devDependency that is not installed gives null, which addDeclaredValue ignores.
        val devDependencyPackageVersion = nodePackageFinder.findInstalledPackage(contextPackageDependency.name)
        addDeclaredValue(devDependencyPackageVersion?.packageJson, packageDependentValues, foundValues, PackageJsonDependency.dependencies)
      }
    }
    return foundValues
  }

  private fun isPackageInstalled(nodeModulesDir: VirtualFile, packageName: String): Boolean {
    // The name is resolved as a relative path, so a scoped name such as "@s/p" descends into its
    // scope folder.
    val packageDir = nodeModulesDir.findFileByRelativePath(packageName)
    return packageDir != null && packageDir.isDirectory && packageDir.isValid
  }

  /**
   * Only the first installed name, in descriptor order, decides the result. If it has a companion
   * package, the answer depends solely on whether that companion is installed, and later names are
   * not tried. An empty descriptor gives false, so an empty exclude list never filters anything.
   */
  private fun isAnyPackageInstalled(nodeModulesDir: VirtualFile, packageDescriptor: NodePackageDescriptor): Boolean {
    for (packageName in packageDescriptor.packageNames) {
      if (isPackageInstalled(nodeModulesDir, packageName)) {
        val dependency = packageDescriptor.getDependencyByPackageName(packageName)
        return dependency == null || isPackageInstalled(nodeModulesDir, dependency)
      }
    }
    return false
  }

  private fun findIndirectDependentValues(project: Project,
                                          directory: VirtualFile,
                                          packageDependentValues: Lazy<List<NodePackageDependentValue<T>>>): Set<T> {
    val foundValues = LinkedHashSet<T>()
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, directory) { nodeModulesDir ->
      for (packageDependentValue in packageDependentValues.value) {
        // Example: with include ["x"] and exclude ["y"], a node_modules holding both x and y adds
        // nothing. A higher node_modules holding only x still adds the value.
        if (isAnyPackageInstalled(nodeModulesDir, packageDependentValue.packageDescriptorEx.include)
            && !isAnyPackageInstalled(nodeModulesDir, packageDependentValue.packageDescriptorEx.exclude)) {
          foundValues.add(packageDependentValue.value)
        }
      }
      // Returning true continues the walk through every enclosing node_modules directory,
      // accumulating values from each.
      true
    }
    return foundValues
  }
}
