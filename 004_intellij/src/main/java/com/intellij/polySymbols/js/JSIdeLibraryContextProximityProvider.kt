/*
 * Reports which requested source names the project's JavaScript library mappings associate with
 * the project, but only for the IDE-library source kind. Every other kind gets an empty result,
 * and each matching name gets the largest possible proximity.
 */
package com.intellij.polySymbols.js

import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.context.PolyContextSourceProximityProvider

class JSIdeLibraryContextProximityProvider : PolyContextSourceProximityProvider {
  override fun calculateProximity(
    project: Project,
    dir: VirtualFile,
    sourceNames: Set<String>,
    sourceKind: PolyContextSourceProximityProvider.SourceKind,
  ): PolyContextSourceProximityProvider.Result {
    if (sourceKind != PolyContextSourceProximityProvider.SourceKind.IdeLibrary)
      return PolyContextSourceProximityProvider.Result.empty

    // Names that are not associated are dropped. Each remaining name maps to Double.MAX_VALUE, and
    // the second set passed to create stays empty.
    return JSLibraryManager.getInstance(project)
      .libraryMappings
      .let { mappings ->
        sourceNames.filter {
          try {
            mappings.isAssociatedWithProject(it)
          }
          catch (e: Exception) {
            // a failing lookup counts as not associated
            false
          }
        }
      }
      .associateWith { Double.MAX_VALUE }
      .let { dependency2proximity ->
        PolyContextSourceProximityProvider.Result
          .create(dependency2proximity, emptySet())
      }
  }
}
