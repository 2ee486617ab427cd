package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * The workspaces and dependencies read from one Yarn PnP file, with the JSON they were read from.
 * Two lists are equal when they were read from the same JSON.
 */
class YarnPnpWorkspaceList(
  private val json: String,
  val workspaces: List<YarnPnpWorkspace>,
  val dependencies: List<YarnPnpDependency>,
) {
  /**
   * Built on the first lookup. When two dependencies share a normalized location, the later one is
   * kept.
   */
  private val dependencyByLocation: Map<String, YarnPnpDependency> by lazy {
    dependencies.associateBy { normalize(it.location) }
  }

  fun findWorkspaceByLocation(location: String): YarnPnpWorkspace? {
    val path = normalize(location)
    return workspaces.find { normalize(it.location) == path }
  }

  /** The workspace whose root holds the given package.json. */
  fun findWorkspaceByFile(packageJson: VirtualFile): YarnPnpWorkspace? {
    val dir = packageJson.parent ?: return null
    return findWorkspaceByLocation(dir.path)
  }

  /** The dependency whose location is the nearest one above the file, or the file itself. */
  fun findDependencyByFile(fileOrDirectory: VirtualFile): YarnPnpDependency? {
    // Walks up from the file, so a file inside a package folder maps to the nearest package; null
    // when no ancestor matches.
    var file: VirtualFile? = fileOrDirectory
    while (file != null) {
      dependencyByLocation[normalize(file.path)]?.let { return it }
      file = file.parent
    }
    return null
  }

  /**
   * Only the JSON is compared, so two lists read separately from the same JSON are equal.
   */
  override fun equals(other: Any?): Boolean = other is YarnPnpWorkspaceList && json == other.json

  override fun hashCode(): Int = json.hashCode()

  /**
   * Example: "C:\p\a\" becomes "C:/p/a".
   */
  private fun normalize(path: String): String = FileUtil.toSystemIndependentName(path).trimEnd('/')
}
