// Stand-in for the poly-symbols framework: how near a folder is to the sources (dependencies, IDE
// libraries) that turn a framework's context on.
package com.intellij.polySymbols.context

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile

interface PolyContextSourceProximityProvider {
  fun calculateProximity(project: Project, dir: VirtualFile, sourceNames: Set<String>, sourceKind: SourceKind): Result

  enum class SourceKind { PackageManagerDependency, IdeLibrary }

  class Result private constructor(val dependency2proximity: Map<String, Double>, val modificationTrackers: Set<ModificationTracker>) {
    companion object {
      val empty: Result = Result(emptyMap(), emptySet())

      fun create(dependency2proximity: Map<String, Double>, modificationTrackers: Set<ModificationTracker>): Result =
        Result(dependency2proximity, modificationTrackers)
    }
  }
}
