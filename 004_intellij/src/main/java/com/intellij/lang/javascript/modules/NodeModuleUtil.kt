package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.VirtualFile

/** Lookups around node_modules folders. */
object NodeModuleUtil {
  /** The package.json of the package that owns [nodeModulesDir], beside it; null when there is none. */
  @JvmStatic
  fun findPackageJsonByNodeModules(nodeModulesDir: VirtualFile): VirtualFile? =
    nodeModulesDir.parent?.findChild("package.json")?.takeUnless { it.isDirectory }

  /** Whether [dir] is an "@types" folder, which holds the typings of other packages. */
  @JvmStatic
  fun isTypesDir(dir: VirtualFile?): Boolean = dir != null && dir.name == "@types"

  /** Whether a folder named node_modules holds [file], looking no higher than [stopAt] (exclusive) when it is given. */
  @JvmStatic
  fun hasNodeModulesDirInPath(file: VirtualFile, stopAt: VirtualFile?): Boolean =
    generateSequence(file.parent) { it.parent }.takeWhile { it != stopAt }.any { it.name == "node_modules" }
}
