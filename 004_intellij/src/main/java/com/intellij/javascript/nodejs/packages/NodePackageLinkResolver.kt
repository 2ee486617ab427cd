/*
 * Maps a file reached through a symlinked node_modules dependency back to the directory that a
 * package.json file: range names, when the link canonicalizes into a pnpm virtual store. resolve
 * drives the flow: it canonicalizes the file, finds the dependency roots of the original and
 * canonical paths, and asks tryResolveDependencyRootAsPnpmHardLink for the declared target root.
 * It then reattaches the path below that root. The store check looks at the canonical root, while
 * the original root's location supplies the dependency name used as the package.json key. When a
 * step finds nothing, the canonical file is returned, or the original one if it has no distinct
 * canonical form.
 */
package com.intellij.javascript.nodejs.packages

import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.openapi.vfs.VFileProperty
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Provides util functions for resolving the package directory.
 *
 * A dependency that is symlinked into pnpm's virtual store under `node_modules/.pnpm`
 * canonicalizes to the store location. When `package.json` declares that dependency with a
 * `file:` version range, the file is mapped back to the directory the range points to,
 * keeping its path relative to the dependency root.
 */
object NodePackageLinkResolver {
  private const val FILE_SCHEME = "file:"
  const val DOT_PNPM = ".pnpm"

  fun resolve(originalFile: VirtualFile): VirtualFile {
    val canonicalFile = originalFile.getCanonicalFile()
    if (canonicalFile == null || canonicalFile == originalFile) {
      return originalFile
    }

    val canonicalDependencyRoot = NodeModuleSearchUtil.findDependencyRoot(canonicalFile)
    if (canonicalDependencyRoot == null) {
      return canonicalFile
    }

    val originalDependencyRoot = NodeModuleSearchUtil.findDependencyRoot(originalFile) ?: return canonicalFile
    val correctDependencyRoot = tryResolveDependencyRootAsPnpmHardLink(originalDependencyRoot, canonicalDependencyRoot)
                                ?: return canonicalFile

    // The path is reused only when it is the same below both roots, so a file whose place inside
    // the package differs between link and target is not remapped.
    val relativePath = findRelativePath(originalFile, originalDependencyRoot, canonicalFile, canonicalDependencyRoot)
    if (relativePath != null) {
      return correctDependencyRoot.findFileByRelativePath(relativePath) ?: canonicalFile
    }
    else {
      return canonicalFile
    }
  }

  private fun findRelativePath(originalFile: VirtualFile,
                               originalDependencyRoot: VirtualFile,
                               canonicalFile: VirtualFile,
                               canonicalDependencyRoot: VirtualFile): String? {
    // The non-null assertions assume each file lies under the root found for it.
    val originalRelativePath = VfsUtil.getRelativePath(originalFile, originalDependencyRoot)!!
    val canonicalRelativePath = VfsUtil.getRelativePath(canonicalFile, canonicalDependencyRoot)!!
    return if (originalRelativePath == canonicalRelativePath) originalRelativePath else null
  }

  private fun tryResolveDependencyRootAsPnpmHardLink(originalDependency: VirtualFile,
                                                     canonicalDependency: VirtualFile): VirtualFile? {
    // Only a symlinked original root whose canonical root sits in a pnpm store is remapped; any
    // other layout gives null, so resolve keeps the canonical file.
    if (isPnpmHardLink(canonicalDependency) && originalDependency.`is`(VFileProperty.SYMLINK)) {
      val (nodeModulesDir: VirtualFile, dependencyName: String) = findNodeModulesAndDependencyName(
        originalDependency) ?: return null
      // The package.json that owns the node_modules holding the link is the one whose declared
      // dependencies are searched for the name.
      val packageJson = NodeModuleUtil.findPackageJsonByNodeModules(nodeModulesDir)
      if (packageJson != null) {
        val packageJsonData = PackageJsonData.getOrCreate(packageJson)
        val declaredDependency =
          packageJsonData.allDependencyEntries[dependencyName] as PackageJsonData.PackageJsonDependencyEntry?
        if (declaredDependency != null) {
          val versionRange: String = declaredDependency.versionRange
          return tryResolveDependency(packageJson, versionRange)
        }
      }
    }

    return null
  }

  private fun tryResolveDependency(packageJson: VirtualFile, versionRange: String): VirtualFile? {
    // Only file: ranges are handled; the rest is a path relative to the package.json directory, so
    // file:../foo from packages/app gives packages/foo, while a range such as ^1.0.0 gives null.
    if (versionRange.startsWith(FILE_SCHEME)) {
      val path = versionRange.substring(FILE_SCHEME.length)
      return packageJson.getParent()?.findFileByRelativePath(path)
    }

    return null
  }

  /**
   * Checks whether [dirToResolve] resembles `node_modules/.pnpm/[packageName]/node_modules/[dependencyName]`.
   */
  private fun isPnpmHardLink(dirToResolve: VirtualFile): Boolean {
    if (!dirToResolve.isDirectory()) {
      return false
    }
    val lowerNodeModules = getLowerNodeModules(dirToResolve)
    if (lowerNodeModules == null) {
      // The directory is not located directly in a `node_modules` directory (or a scope inside it)
      return false
    }
    val lowerNodeModulesDir = lowerNodeModules
    // The layout is .pnpm/<packageName>/node_modules, so the grandparent of the lower node_modules
    // must be named .pnpm and its own parent must be a node_modules directory.
    val dotPnpmDir = lowerNodeModulesDir.getParent()?.getParent()
    if (dotPnpmDir == null || dotPnpmDir.getName() != DOT_PNPM) {
      return false
    }
    val parentNodeModulesDir = dotPnpmDir.getParent()
    return NodeModulesDirectoryManager.isNodeModulesDir(parentNodeModulesDir)
  }

  private fun getLowerNodeModules(dir: VirtualFile): VirtualFile? {
    var parent = dir.getParent() ?: return null
    var parentName: CharSequence = parent.getNameSequence()
    if (NodeModuleSearchUtil.isScopeDirName(parentName)) {
      parent = parent.getParent() ?: return null
      parentName = parent.getName()
    }
    return if (NodeModulesDirectoryManager.isNodeModulesDirName(parentName)) parent else null
  }

  private fun findNodeModulesAndDependencyName(dependency: VirtualFile): Pair<VirtualFile, String>? {
    var parent = dependency.getParent() ?: return null
    var parentName = parent.getName()
    var dependencyName: CharSequence? = dependency.getName()
    // For a scoped package the name becomes scope/name, such as @scope/pkg, which is the form used
    // as a package.json dependency key.
    if (NodeModuleSearchUtil.isScopeDirName(parentName)) {
      dependencyName = parentName + "/" + dependencyName
      parent = parent.getParent() ?: return null
      parentName = parent.getName()
    }
    return if (NodeModulesDirectoryManager.isNodeModulesDirName(parentName)) Pair(parent, dependencyName.toString()) else null
  }
}
