package com.intellij.lang.typescript.psi

import com.intellij.openapi.vfs.VirtualFile

/**
 * A plain file at the module path gives null, not the file.
 */
object TypesModulePathMapping {
  /**
   * The package folder of [moduleName] directly under [nodeModules], a scoped name included.
   */
  fun findInNodeModules(nodeModules: VirtualFile, moduleName: String): VirtualFile? =
    nodeModules.findFileByRelativePath(moduleName)?.takeIf { it.isDirectory }
}
