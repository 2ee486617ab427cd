package com.intellij.lang.javascript.config

import com.intellij.openapi.vfs.VirtualFile

/**
 * The import structure that an import graph is built from: its root files, the files that a file
 * imports, and the file that a module name imported by a file resolves to.
 */
interface JSFileImports {
  fun getRootFiles(): Set<VirtualFile>

  /**
   * Only the files [file] imports directly; the graph follows them outward from the root files.
   */
  fun getOutFiles(file: VirtualFile): List<VirtualFile>

  fun resolveFile(moduleName: String, containingFile: VirtualFile): VirtualFile?

  /** Lets the structure keep what it resolves until [stopCaching]; by default it keeps nothing. */
  fun startCaching() {}

  /**
   * Paired with startCaching; by default both calls do nothing.
   */
  fun stopCaching() {}
}
