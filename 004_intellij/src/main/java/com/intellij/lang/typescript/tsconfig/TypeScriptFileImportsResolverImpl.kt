/*
 * Resolves TypeScript imports to files by extending the JavaScript file imports resolver.
 * Candidate files are listed per configured file type through the file type index. A module's last
 * path part is looked up first in a modified form and then directly. Whether direct resolution is
 * allowed depends on the default extensions, the resolve context and its roots provider. A
 * priority ranks the resolver by whether its default extensions are exactly the JavaScript or
 * TypeScript set, and a companion helper rewrites scoped module names into one directory name.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileImportsResolverImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor

open class TypeScriptFileImportsResolverImpl(
  project: Project, resolveContext: JSImportResolveContext, extensions: Array<String>, fileTypes: Collection<FileType>
) : JSFileImportsResolverImpl(project, resolveContext, extensions), TypeScriptFileImportsResolver {
  protected val fileTypes: Collection<FileType>

  init {
    this.fileTypes = fileTypes
  }

  /**
   * Answers with the extensions that include suffixes, not the plain default extension list.
   */
  override fun getExtensionsWithDot(): Array<String> {
    return extensionsWithSuffixes
  }

  /**
   * The empty scope returns at once without querying the index; otherwise each file type is
   * queried separately, with a cancellation check before each query.
   */
  override fun processAllFilesInScope(includeScope: GlobalSearchScope, processor: Processor<in VirtualFile?>) {
    if (includeScope == GlobalSearchScope.EMPTY_SCOPE) {
      return
    }

    for (type in fileTypes) {
      ProgressManager.checkCanceled()
      FileTypeIndex.processFiles(type, processor, includeScope)
    }
  }

  override fun startCaching() {
    super.startCaching()
  }

  override fun stopCaching() {
    super.stopCaching()
  }

  override fun loadModuleForLastPart(name: String, parent: VirtualFile, result: MutableList<VirtualFile?>, resolveDirectory: Boolean): JSPathResolution? {
    // A non-null result from the modified lookup returns early; the direct lookup, which honours
    // resolveDirectory, runs only when that result is null.
    return loadModuleForLastPartWithModification(name, parent, result)?.also { return it }
           ?: loadModuleForLastPartDirectly(name, parent, resolveDirectory, result)
  }

  /**
   * Direct resolution is refused only when all four tests fail: non-TypeScript default extensions,
   * folders not allowed, a name ending in none of the default extensions, and a
   * TypeScriptFileReferenceRootsProvider as roots provider.
   */
  override fun allowDirectResolve(name: String): Boolean {
    return isDefaultResolver ||
           resolveContext.isAllowFolders ||
           hasSpecifiedExtension(name) ||
           resolveContext.rootsProvider !is TypeScriptFileReferenceRootsProvider
  }

  private val isDefaultResolver: Boolean
    get() = defaultExtensions.contentEquals(TypeScriptUtil.TYPESCRIPT_EXTENSIONS)
  private val isJSDefaultResolver: Boolean
    get() = defaultExtensions.contentEquals(TypeScriptUtil.JAVASCRIPT_EXTENSIONS)
  private fun hasSpecifiedExtension(name: String): Boolean {
    return defaultExtensions.firstOrNull { extension: String -> name.endsWith(extension) } != null
  }

  /**
   * Gives 0 when the default extensions equal the JavaScript set, 1 for the TypeScript set, and 2
   * for any other set.
   */
  val priority: Int
    get() = if (this.isJSDefaultResolver) 0 else if (this.isDefaultResolver) 1 else 2

  companion object {
    // Turns a scoped module name such as "@scope/pkg/rest" into "scope__pkg/rest"
    fun convertToTypesDirectory(moduleName: String): String {
      var moduleName = moduleName
      val firstSeparatorIndex = moduleName.indexOf('/')
      val length = moduleName.length
      // A name without '/' comes back unchanged.
      if (firstSeparatorIndex != -1) {
        var endOfScopedModule = moduleName.indexOf('/', firstSeparatorIndex + 1)
        if (endOfScopedModule == -1) {
          endOfScopedModule = length
        }
        val packageName: String = StringUtil.replace(moduleName.substring(1, endOfScopedModule), "/", "__")
        // A trailing slash is dropped, so "@scope/pkg/" gives end 10 with length 11 and yields
        // "scope__pkg".
        val suffix = if (endOfScopedModule == length - 1) "" else moduleName.substring(endOfScopedModule)
        moduleName = packageName + suffix
      }
      return moduleName
    }
  }
}
