package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/**
 * Brings the TypeScript libraries in line with the configs after they change.
 */
@Service(Service.Level.PROJECT)
class TypeScriptConfigLibraryUpdater(private val project: Project) {
  /**
   * The libraries follow the configs' options; the TypeScript library set (a stand-in here) holds no roots, so nothing
   * is recomputed.
   */
  fun queueToUpdate() {
  }
}
