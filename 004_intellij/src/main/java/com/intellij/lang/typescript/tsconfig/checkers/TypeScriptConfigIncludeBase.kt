/*
 * Computes the search scope and extra root files for a TypeScript config's include rules. The
 * constructor copies the type roots, type names, the presence of the raw "types" option and the
 * exclude settings from the config. getRootScope narrows the project-wide scope to files that also
 * pass accept. getAdditionalRootFiles resolves type packages. Listed names are looked up in each
 * type root, then in the nearest node_modules, then in the config directory. With no names, it
 * takes every package directory under the type roots. Equality and hashing use these copied fields
 * plus the superclass state.
 */
package com.intellij.lang.typescript.tsconfig.checkers

import com.intellij.lang.javascript.config.JSConfigIncludeBase
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isFile
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.SmartList

import java.nio.file.Path
import java.nio.file.PathMatcher
import java.util.HashSet
import java.util.Objects

abstract class TypeScriptConfigIncludeBase(config: TypeScriptConfig) : JSConfigIncludeBase(config) {
  /**
   * True whenever the option key exists, even as an empty list, so an explicit "types": [] can be
   * told apart from an absent option.
   */
  private val hasTypes =
    config.getRawCompilerOption("types") != null
  private val typeRoots: Collection<VirtualFile> = config.typeRoots
  private val types: Collection<String> = config.types
  @JvmField
  protected val excludeMatchers: PathMatcher? = TypeScriptConfigUtil.getExcludeMatchers(config)
  private val excludePatterns: Collection<String> = config.excludePatterns
  @JvmField
  protected val excludePatternsContainNodeModules: Boolean = TypeScriptConfigUtil.areExcludePatternsContainNodeModules(config)

  open fun isFromFilesList(file: VirtualFile): Boolean = false

  override fun getRootScope(project: Project): GlobalSearchScope = getScope(project)

  fun isExcludedPath(path: Path): Boolean {
    // With no exclude matchers nothing is excluded; "== true" maps the null result to false.
    return excludeMatchers?.matches(path) == true
  }

  override fun getAdditionalRootFiles(project: Project): Set<VirtualFile> {
    // An explicitly empty types list yields no extra files. An empty name list without the option
    // goes to calcTypeFiles, which then collects every package under the type roots.
    return if (hasTypes && types.isEmpty())
      emptySet()
    else calcTypeFiles(typeRoots, types, myConfigDirectory)
      .asSequence()
      .filter(VirtualFile::isValid)
      .toSet()
  }

  private fun getScope(project: Project): GlobalSearchScope {
    val base = GlobalSearchScope.allScope(project)
    return object : DelegatingGlobalSearchScope(base) {
      // A file must be in the project-wide scope first; accept, from the superclass, is consulted
      // only after that.
      override fun contains(file: VirtualFile): Boolean =
        super.contains(file) && this@TypeScriptConfigIncludeBase.accept(file)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    if (!super.equals(other)) return false

    other as TypeScriptConfigIncludeBase

    return hasTypes == other.hasTypes &&
           typeRoots == other.typeRoots &&
           types == other.types &&
           excludePatterns == other.excludePatterns
  }

  /**
   * Hashes the same fields that equals compares, so equal instances hash equally.
   */
  override fun hashCode(): Int = Objects.hash(super.hashCode(), typeRoots, types, excludePatterns, hasTypes)

  private companion object {
    private fun resolveTypesForRoot(
      typesNames: Collection<String>,
      root: VirtualFile,
      visited: MutableSet<String>,
      result: MutableList<VirtualFile>,
    ) {
      if (!root.isValid || typesNames.isEmpty()) return
      val processor = TypeScriptNodeSearchProcessor(TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS)
      for (type in typesNames) {
        ProgressManager.checkCanceled()
        // visited is shared across all roots and stages, so the first root that resolves a name
        // wins and later roots skip it.
        if (visited.contains(type)) continue
        val file = VfsUtilCore.findRelativeFile(type, root)
        // A directory is resolved as an npm package using the declaration-extension processor; a
        // missing path or a plain file falls back to a .d.ts lookup.
        val directory = file?.takeIf { it.isDirectory }
        val typesCandidate = if (directory != null)
          JSExactFileReference.resolveForNpmPackages(directory, processor)
        else
          findDeclarationsFile(type, root)
        if (typesCandidate == null) continue
        result.add(typesCandidate)
        // A name is marked only on success, so later roots or stages can still try it.
        visited.add(type)
      }
    }

    private fun findDeclarationsFile(path: String, base: VirtualFile): VirtualFile? {
      // "foo" becomes "foo.d.ts", while "foo.d.ts" is kept unchanged; a directory at that path is
      // rejected below.
      val filePath = if (path.endsWith(".d.ts")) path
      else path + ".d.ts"
      val file = VfsUtilCore.findRelativeFile(filePath, base)
      return file?.takeIf { it.isFile }
    }

    // Resolves the listed types in the type roots, then in the closest node_modules (non-relative names)
    // and finally relative to the config directory (names starting with ".")
    private fun calcTypeFiles(
      typeRoots: Collection<VirtualFile>,
      typeNames: Collection<String>,
      configDirectory: VirtualFile,
    ): Collection<VirtualFile> {
      if (typeNames.isEmpty()) {
        return calcAllTypeFiles(typeRoots)
      }

      val result = SmartList<VirtualFile>()
      val visited = HashSet<String>()

      for (virtualFile in typeRoots) {
        resolveTypesForRoot(typeNames, virtualFile, visited, result)
      }

      // Returns early once every name has resolved. Duplicate names keep visited smaller than
      // typeNames, so the later stages still run, but they skip the resolved names.
      if (visited.size == typeNames.size) {
        return result
      }

      val nodeModules = JSLibraryUtil.findUpClosestNodeModulesResolveRoot(configDirectory, false)
      nodeModules?.let {
        // Only non-relative names are searched in node_modules; names starting with "." are
        // resolved against the config directory below.
        val destination = typeNames.filter { !it.startsWith(".") }
        resolveTypesForRoot(destination, nodeModules, visited, result)
      }

      val destination = typeNames.filter { it.startsWith(".") }
      resolveTypesForRoot(destination, configDirectory, visited, result)

      return result
    }

    private fun calcAllTypeFiles(typeRoots: Collection<VirtualFile>): Collection<VirtualFile> {
      return typeRoots
        .asSequence()
        .filter(VirtualFile::isValid)
        .flatMap { it.children.asSequence() }
        .onEach { ProgressManager.checkCanceled(); }
        .filter(VirtualFile::isDirectory)
        .mapNotNullTo(SmartList()) {
          JSExactFileReference.resolveForNpmPackages(
            it,
            TypeScriptNodeSearchProcessor.TS_PROCESSOR
          )
        }
    }

  }
}
