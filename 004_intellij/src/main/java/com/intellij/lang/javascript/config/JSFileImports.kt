package com.intellij.lang.javascript.config

import com.intellij.openapi.vfs.VirtualFile

/**
 * The import structure that an import graph is built from: the files that a file imports.
 */
interface JSFileImports {
  fun getOutFiles(file: VirtualFile): List<VirtualFile>
}
