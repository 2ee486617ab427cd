package com.intellij.javascript.nodejs.library.yarn.pnp.model

import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpDependency
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpSyntheticLibrary
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpWorkspace
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Builds the library of one workspace: the directories of all packages it depends on, directly or
 * not, other workspaces left aside since they are project sources. No library when none resolves.
 */
class YarnPnpSyntheticLibraryBuilder(private val project: Project, private val workspace: YarnPnpWorkspace) {
  fun build(): YarnPnpSyntheticLibrary? {
    // Keeps the order the folders were found in and drops a folder that two packages resolve to.
    val roots = LinkedHashSet<VirtualFile>()
    val visited = HashSet<YarnPnpDependency>()
    val queue = ArrayDeque(workspace.dependencies)
    while (queue.isNotEmpty()) {
      val dependency = queue.removeFirst()
      if (!visited.add(dependency)) continue
      // Workspace roots add no folder, but their children are still walked.
      if (!dependency.isWorkspaceRoot) {
        dependency.resolveLocation()?.let { roots.add(it) }
      }
      queue.addAll(dependency.children)
    }
    // Null when the project is disposed or no folder resolved.
    if (project.isDisposed || roots.isEmpty()) return null
    return YarnPnpSyntheticLibrary(workspace, workspace.libraryName, roots.toList(), emptySet())
  }
}
