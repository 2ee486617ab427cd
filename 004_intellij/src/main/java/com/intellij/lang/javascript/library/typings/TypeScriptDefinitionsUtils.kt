package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.lang.javascript.library.JSLibraryMappings
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Names of typings packages: "node" is typed by "@types/node", "@scope/pkg" by "@types/scope__pkg".
 */
object TypeScriptDefinitionsUtils {
  private const val TYPES_SCOPE = "@types/"

  @JvmStatic
  fun isTypingsPackage(packageName: String): Boolean = packageName.startsWith(TYPES_SCOPE) && packageName.length > TYPES_SCOPE.length

  @JvmStatic
  fun getTypingsPackageName(sourcePackage: String): String =
    if (isTypingsPackage(sourcePackage)) sourcePackage
    else TYPES_SCOPE + sourcePackage.removePrefix("@").replace("/", "__")

  /**
   * Whether typings may be installed for the dependency [packageName] of [packageJson]: not when the package installed
   * beside it gives typings of its own (its package.json names them).
   */
  @JvmStatic
  fun isTypeDefinitionsInstallAvailable(packageName: String, packageJson: VirtualFile, project: Project): Boolean {
    // With no installed package.json beside it, installing typings is allowed.
    val installed = packageJson.parent?.findFileByRelativePath("node_modules/$packageName/package.json") ?: return true
    return !PackageJsonData.getOrCreateWithPreferredProject(project, installed).hasTypings()
  }

  /** Whether a JavaScript library named [libraryName] is set up for the whole project. */
  @JvmStatic
  fun isAnyGlobalLibAssociatedWithProject(project: Project, libraryName: String): Boolean =
    JSLibraryManager.getInstance(project).getLibraryByName(libraryName) != null &&
    JSLibraryMappings.getInstance(project).isAssociatedWithProject(libraryName)

  /** The package that [typingsPackage] types: "@types/node" gives "node", "@types/scope__pkg" gives "@scope/pkg". */
  @JvmStatic
  fun getSourcePackageName(typingsPackage: String): String =
    typingsPackage.removePrefix(TYPES_SCOPE).let { if (it.contains("__")) "@" + it.replaceFirst("__", "/") else it }
}
