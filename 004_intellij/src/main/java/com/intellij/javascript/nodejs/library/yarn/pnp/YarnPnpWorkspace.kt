package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * A workspace of a Yarn PnP file: its root package and the library shown for it.
 */
class YarnPnpWorkspace(val pnpFile: YarnPnpFile, private val dependency: YarnPnpDependency, val libraryName: String) {
  val location: String
    get() = dependency.location

  val dependencies: List<YarnPnpDependency>
    get() = dependency.children

  fun findDependencyByName(name: String): YarnPnpDependency? = dependencies.find { it.name == name }

  /**
   * Breadth-first search. The visited set stops cycles and shared subtrees being walked twice. The
   * workspace's own name is not matched, only what lies below it.
   */
  fun hasDirectOrIndirectDependency(name: String): Boolean {
    val visited = HashSet<YarnPnpDependency>()
    val queue = ArrayDeque(dependencies)
    while (queue.isNotEmpty()) {
      val next = queue.removeFirst()
      if (!visited.add(next)) continue
      if (next.name == name) return true
      queue.addAll(next.children)
    }
    return false
  }

  fun findPackageJson(): VirtualFile? = dependency.resolveLocation()?.findChild("package.json")

  override fun toString(): String = "$libraryName ($location)"

  companion object {
    /** The workspace's path relative to the project, or its full path when it is outside the project. */
    @JvmStatic
    fun buildLibraryName(project: Project, location: String): String {
      // Without a project base path, the full location is the name.
      val basePath = project.basePath ?: return location
      val path = FileUtil.toSystemIndependentName(location).trimEnd('/')
      val base = FileUtil.toSystemIndependentName(basePath).trimEnd('/')
      return when {
        // The workspace at the project root takes the project's name.
        path == base -> project.name
        // Example: base "/p" and location "/p/packages/a/" give "packages/a".
        FileUtil.isAncestor(base, path, true) -> path.substring(base.length + 1)
        else -> path
      }
    }
  }
}
