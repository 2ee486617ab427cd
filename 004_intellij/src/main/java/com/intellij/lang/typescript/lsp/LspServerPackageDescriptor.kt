package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.SemVer
import org.jetbrains.annotations.ApiStatus

/**
 * Fetches the package name and the path to the server's entry script,
 * depending on the project the server is launched in.
 * e.g. "astro/bin/server.js" for package "astro"
 */
@ApiStatus.Experimental
abstract class LspServerPackageDescriptor(
  private val name: String,
  val defaultVersion: PackageVersion,
  val defaultPackageRelativePath: String,
) {

  abstract val registryVersion: String

  private var cachedVersion: String? = null
  private var cachedPackage: TypeScriptPackageName? = null

  val serverPackage: TypeScriptPackageName
    get() {
      // The cache is rebuilt whenever registryVersion changes, so edits to it take effect on the
      // next read.
      if (registryVersion == cachedVersion)
        cachedPackage?.let { return it }
      // An unparseable registryVersion falls back to defaultVersion rather than failing.
      val ver = SemVer.parseFromText(registryVersion) ?: defaultVersion.version
      // The flag defaults to true when the registry key is absent.
      val serverPackage = TypeScriptPackageName(name, ver, Registry.`is`("install.js.language.service.packages.to.wsl", true))

      cachedVersion = registryVersion
      cachedPackage = serverPackage
      return serverPackage
    }

  /**
   * Returns a relative script path within [ref].
   * e.g.: "astro/bin/server.js"
   */
  open fun getPackageRelativePath(project: Project, ref: NodePackageRef): String =
    defaultPackageRelativePath
}
