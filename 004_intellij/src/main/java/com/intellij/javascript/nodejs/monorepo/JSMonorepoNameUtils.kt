/*
 * Builds labels that prefix a base name with the context package, and recognises labels already
 * built that way. The package comes from JSMonorepoManager's root lookup and is named after its
 * directory. The separator is read from the registry on every use.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import java.util.MissingResourceException
import kotlin.jvm.JvmStatic

object JSMonorepoNameUtils {
  /**
   * A missing registry key yields null, which parseDelimiter maps to GREATER.
   */
  private val delimiter: Delimiter get() {
    val value: String? = try { Registry.stringValue("js.monorepo.configuration.name.delimiter") } catch (e: MissingResourceException) { null }
    return parseDelimiter(value)
  }

  @JvmStatic
  fun buildContextName(contextPackagedName: String?, baseName: String): String {
    if (contextPackagedName == null) return baseName

    return delimiter.compose(contextPackagedName, baseName)
  }

  @JvmStatic
  fun guessContextPackageName(project: Project, file: VirtualFile?): String? {
    return JSMonorepoManager.getInstance(project).guessContextPackageRoot(file)
      .let { getPackageName(it) }
  }

  @JvmStatic
  fun getPackageName(packageRootDir: VirtualFile?): String? {
    // This uses the directory name, not the package.json name field.
    return packageRootDir?.name
  }

  @JvmStatic
  fun buildContextName(project: Project, contextFileOrDir: VirtualFile?, baseNameProvider: () -> String): String {
    val contextPackageName = guessContextPackageName(project, contextFileOrDir)
    return buildContextName(contextPackageName, baseNameProvider())
  }

  @JvmStatic
  fun buildContextName(project: Project, contextFileOrDir: VirtualFile?, baseName: String): String {
    return buildContextName(project, contextFileOrDir) { baseName }
  }

  @JvmStatic
  fun isComposed(name: String): Boolean {
    // Returns true when any delimiter form matches, not only the configured one.
    return Delimiter.entries.any { it.isComposed(name) }
  }
}
