package com.intellij.lang.javascript.library.download

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * For each installed @types package, the typings packages it depends on (their short names), kept by the folder the
 * packages are installed in.
 */
@Service(Service.Level.PROJECT)
class TypeScriptRelatedPackagesStorage {
  /**
   * Keyed by folder path and package name together, so the same package in two folders is kept
   * apart.
   */
  private val relatedPackages = ConcurrentHashMap<Pair<String, String>, Set<String>>()

  fun getRelatedPackageNames(typesDirectory: VirtualFile, packageName: String): Set<String> =
    relatedPackages[typesDirectory.path to packageName] ?: emptySet()

  fun writeData(typesDirectory: VirtualFile, packageName: String, relatedPackageNames: Set<String>) {
    // Stores a copy, so later changes to the caller's set do not show here.
    relatedPackages[typesDirectory.path to packageName] = relatedPackageNames.toSet()
  }

  companion object {
    @JvmStatic
    fun getStorage(project: Project): TypeScriptRelatedPackagesStorage? = project.service()
  }
}
