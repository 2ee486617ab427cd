package com.intellij.lang.javascript.modules

import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.openapi.vfs.VirtualFile

/** Lookups around node_modules folders. */
object NodeModuleUtil {
  /** The package.json of the package that owns [nodeModulesDir], beside it; null when there is none. */
  @JvmStatic
  fun findPackageJsonByNodeModules(nodeModulesDir: VirtualFile): VirtualFile? =
    nodeModulesDir.parent?.findChild("package.json")?.takeUnless { it.isDirectory }

  /** Whether [dir] is a node_modules folder. */
  @JvmStatic
  fun isNodeModules(dir: VirtualFile?): Boolean = dir != null && NodeModulesDirectoryManager.isNodeModulesDir(dir)

  /**
   * The node_modules folder that names are resolved in for [file]: the closest one that holds it, else the closest
   * one beside a folder above it; null when there is none.
   */
  @JvmStatic
  fun findUpClosestNodeModulesResolveRoot(file: VirtualFile): VirtualFile? {
    // The sequence starts at the file itself, so a node_modules folder passed in is its own
    // answer.
    val ancestors = generateSequence(file) { it.parent }
    // Folders that hold the file are searched first; only when none of them is node_modules does
    // the library lookup search beside the ancestors.
    return ancestors.firstOrNull { isNodeModules(it) }
           ?: JSLibraryUtil.findUpClosestNodeModulesResolveRoot(file, false)
  }

  /** Whether [dir] is an "@types" folder, which holds the typings of other packages. */
  @JvmStatic
  fun isTypesDir(dir: VirtualFile?): Boolean = dir != null && dir.name == "@types"

  /** Whether a folder named node_modules holds [file], looking no higher than [stopAt] (exclusive) when it is given. */
  @JvmStatic
  fun hasNodeModulesDirInPath(file: VirtualFile, stopAt: VirtualFile?): Boolean =
    generateSequence(file.parent) { it.parent }.takeWhile { it != stopAt }.any { it.name == "node_modules" }

  /** The nearest folder at or above [file] that holds a package.json, or null. */
  @JvmStatic
  fun findMainModuleRoot(project: com.intellij.openapi.project.Project, file: VirtualFile?): VirtualFile? =
    generateSequence(file?.let { if (it.isDirectory) it else it.parent }) { it.parent }.firstOrNull { it.findChild("package.json")?.isDirectory == false }

  /** The package folder of [element]'s file: see [findMainModuleRoot]. */
  @JvmStatic
  fun getMainModuleRoot(element: com.intellij.psi.PsiElement): VirtualFile? =
    findMainModuleRoot(element.project, element.containingFile?.originalFile?.virtualFile)

  /** Whether [result] is declared in one of [predefinedFiles], the libraries every file sees, so no require is needed. */
  @JvmStatic
  fun isResolvedGloballyCommonJS(result: com.intellij.psi.ResolveResult, predefinedFiles: Set<VirtualFile>): Boolean {
    // No element, or an element without a virtual file, is not taken as global, so an import may
    // still be offered.
    val file = result.element?.let { com.intellij.psi.util.PsiUtilCore.getVirtualFile(it) } ?: return false
    // Any declaration in a predefined library file counts as global, whatever its name.
    return file in predefinedFiles
  }

  /** Whether [element] is inside the callback of an AMD define or require call, whose dependencies come in through the call. */
  @JvmStatic
  fun isWrappedInAmdDefinition(element: com.intellij.psi.PsiElement): Boolean =
    com.intellij.lang.javascript.frameworks.amd.JSAmdUtil.getCachedWrappingAmdDefinition(element) != null

  /** Whether a folder named node_modules holds the file of [element]. */
  @JvmStatic
  fun hasNodeModulesInPath(element: com.intellij.psi.PsiElement): Boolean {
    // An element without a virtual file gives false.
    val file = com.intellij.psi.util.PsiUtilCore.getVirtualFile(element) ?: return false
    // Without a stop folder the search goes up to the file system root, and any ancestor named
    // node_modules matches.
    return hasNodeModulesDirInPath(file, null)
  }
}
