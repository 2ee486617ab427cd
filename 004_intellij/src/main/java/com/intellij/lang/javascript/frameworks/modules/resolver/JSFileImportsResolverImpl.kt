/*
 * Resolves an import specifier to a chain of virtual files, one entry per path element, and
 * returns it as a JSPathResolution that records whether the whole chain resolved. Both public
 * entry points parse the name into elements and pass them to resolveModuleWithElements. That
 * method tries these sources in order, keeping the longest partial chain as it goes: bundled lib
 * files, tsconfig path mappings, each default root (a plain load plus package.json imports or
 * exports), and finally rootDirs. Targets recorded through createResolved pass through
 * toPreferredFileModule, which may redirect a declaration file to its TypeScript source. Lookups
 * are memoized in concurrent maps only between startCaching and stopCaching; both calls clear the
 * maps.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder
import com.intellij.lang.ecmascript6.psi.impl.TypeScriptImportPathBuilder
import com.intellij.lang.ecmascript6.psi.impl.TypeScriptSymlinkLinkedProject
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.config.JSDirectFileReferenceResolver
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.config.JSModuleResolution
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.JSFileModuleReference
import com.intellij.lang.javascript.frameworks.modules.JSModuleMapping
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitutionImpl
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSModuleStatusOwner
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolverImpl
import com.intellij.lang.typescript.tsconfig.TypeScriptImportResolveContext
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.component1
import com.intellij.openapi.util.component2
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VFileProperty
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.psi.PsiManager
import com.intellij.util.PathUtilRt
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * Holds lazily fetched project services and several lookup caches. Subclasses can change root
 * collection, last-element loading, direct-name acceptance and the caching window through the open
 * members.
 */
@Suppress("LocalVariableName")
open class JSFileImportsResolverImpl(
  protected val project: Project,
  protected val resolveContext: JSImportResolveContext,
  protected val defaultExtensions: Array<String>,
) : JSDirectFileReferenceResolver {

  /**
   * Fetched on first use, so constructing a resolver does not touch project services; it is only
   * used to read a JSFile's module status when no package.json type decides it.
   */
  private val psiManager by lazy { PsiManager.getInstance(project) }

  private val configProvider: TypeScriptConfigService by lazy {
    TypeScriptConfigService.Provider.get(project)
  }

  private val libraryProvider: TypeScriptLibraryProvider by lazy {
    TypeScriptLibraryProvider.getService(project)
  }

  /**
   * When false, computeWithCache and computeNullableWithCache skip their maps and recompute on
   * every call.
   */
  private var useCaches = false
  private val tsConfigPathMappingsCache = ConcurrentHashMap<String, JSPathResolution>()
  private val packageJsonPathMappingsCache = ConcurrentHashMap<String, JSPathResolution>()
  /**
   * Values are Optional so that misses, stored as empty, are cached too; ConcurrentHashMap cannot
   * hold null values.
   */
  private val loadModuleForLastPartWithModificationCache = ConcurrentHashMap<Pair<String, VirtualFile>, Optional<VirtualFile>>()
  private val loadNodeModuleFromDirectoryCache = ConcurrentHashMap<VirtualFile, Optional<VirtualFile>>()
  private val toPreferredFileModuleCache = ConcurrentHashMap<VirtualFile, VirtualFile>()
  /**
   * Holds one installed-package finder per node_modules root, so repeated exports lookups under
   * the same root reuse it.
   */
  private val nodePackageFinder = ConcurrentHashMap<VirtualFile, NodeInstalledPackageFinder>()

  /**
   * Puts each non-empty module suffix in front of every default extension, and the plain extension
   * last in each group. For example, extensions [".ts", ".js"] with suffixes [".ios", ""] give
   * [".ios.ts", ".ts", ".ios.js", ".js"]. An empty suffix is skipped because the plain extension
   * is added anyway, so no entry appears twice.
   */
  protected val extensionsWithSuffixes =
    if (resolveContext.moduleSuffixes.isEmpty()) defaultExtensions
    else mutableListOf<String>().also {
      for (e in defaultExtensions) {
        for (suffix in resolveContext.moduleSuffixes) {
          if (suffix.isNotEmpty()) {
            it.add("$suffix$e")
          }
        }
        it.add(e)
      }
    }.toTypedArray()

  /**
   * Clears the maps before enabling them, so no value computed before this window is reused inside
   * it.
   */
  open fun startCaching() {
    useCaches = true
    dropCaches()
  }

  /**
   * Clearing here releases everything memoized during the window; later calls recompute directly.
   */
  open fun stopCaching() {
    useCaches = false
    dropCaches()
  }

  /**
   * Runs the same resolution as resolveDirectFile but returns only the resolution's
   * resolvedTarget.
   */
  fun resolveFileModule(moduleName: String, contextFile: VirtualFile): VirtualFile? {
    return resolveFileModuleImpl(moduleName, contextFile)
  }

  private fun resolveFileModuleImpl(moduleName: String, contextFile: VirtualFile): VirtualFile? {
    ProgressManager.checkCanceled()
    val parseTextElements = parseTextElements(moduleName)
    val moduleWithElements = resolveModuleWithElements(moduleName, parseTextElements, contextFile)
    return moduleWithElements.resolvedTarget()
  }

  final override fun resolveDirectFile(moduleName: String, contextFile: VirtualFile): JSPathResolution {
    ProgressManager.checkCanceled()
    val parseTextElements = parseTextElements(moduleName)
    return resolveModuleWithElements(moduleName, parseTextElements, contextFile)
  }

  private fun dropCaches() {
    tsConfigPathMappingsCache.clear()
    packageJsonPathMappingsCache.clear()
    loadModuleForLastPartWithModificationCache.clear()
    loadNodeModuleFromDirectoryCache.clear()
    toPreferredFileModuleCache.clear()
    nodePackageFinder.clear()
  }


  /**
   * Returns at the first source that resolves every element. Otherwise it returns the longest
   * partial chain seen. When a lib name, tsconfig mapping, root or rootDirs attempt gives a full
   * chain, the remaining sources are not tried.
   */
  private fun resolveModuleWithElements(
    moduleName: String, elements: Array<JSParsedPathElement>, contextFile: VirtualFile,
  ): JSPathResolution {
    // A single-element name such as "lib.es2015.d.ts" is shortened to "es2015" and looked up among
    // bundled libraries. removeSurrounding strips only when both the prefix and the suffix are
    // present, so "lib.dom" is looked up unchanged.
    if (elements.size == 1 && moduleName.startsWith("lib.")) {
      val libShortName = moduleName.removeSurrounding("lib.", ".d.ts")
      val libFile = libraryProvider.findLibraryByShortName(libShortName)
      if (libFile != null) {
        return JSPathResolution(listOf(libFile), true, false)
      }
    }

    var mostSuitableResult = JSPathResolution.EMPTY
    val isRelativePath = JSFileReferencesUtil.isRelative(moduleName)

    // Only non-relative names consult tsconfig paths. A partial mapping result becomes the
    // starting candidate for the root loop.
    if (!isRelativePath) {
      val fromMapping = resolveFromTsConfigPathMappings(moduleName)
      if (fromMapping.isFullChainResolved) {
        return fromMapping
      }
      mostSuitableResult = fromMapping
    }

    val roots = collectRoots(moduleName, contextFile)
    val parsedElements = parseTextElements(moduleName)
    for (root in roots) {
      ProgressManager.checkCanceled()

      val result = loader(moduleName, parsedElements, root)
      mostSuitableResult = chooseBetterMatched(mostSuitableResult, result)

      // package.json imports or exports are tried for every root after the plain load from that
      // root.
      val fromMapping = resolveFromPackageJsonPathMapping(root, contextFile, moduleName)
      if (fromMapping.isFullChainResolved) {
        return fromMapping
      }
      // When sizes are equal, the mapping result replaces the loader result. Otherwise the
      // strictly longer chain wins.
      mostSuitableResult =
        if (fromMapping.size() == mostSuitableResult.size()) fromMapping
        else chooseBetterMatched(mostSuitableResult, fromMapping)
      if (mostSuitableResult.isFullChainResolved) {
        return mostSuitableResult
      }
    }

    // The rootDirs fallback starts from the directory of the host file: an injected-fragment
    // window is swapped for its delegate, so the parent is a real directory.
    if (isExternalModuleNameRelative(moduleName)) {
      val file = if (contextFile is VirtualFileWindow) contextFile.delegate else contextFile
      val parent = file.parent ?: return JSPathResolution.EMPTY
      val fromRootDirs = tryLoadModuleUsingRootDirs(moduleName, elements, parent)
      if (fromRootDirs.isFullChainResolved) {
        return fromRootDirs
      }
    }
    return mostSuitableResult
  }

  /**
   * Ties keep the old candidate. For example, chains of size 2 and 2 keep oldCandidate, while 2
   * and 3 pick newCandidate.
   */
  private fun chooseBetterMatched(
    oldCandidate: JSPathResolution,
    newCandidate: JSPathResolution,
  ): JSPathResolution {
    val currentSize = oldCandidate.size()
    return if (newCandidate.size() > currentSize) newCandidate else oldCandidate
  }

  protected open fun collectRoots(moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    val rootsProvider: JSFileResolveRootsProvider = resolveContext.rootsProvider
    return rootsProvider.getDefaultRoots(project, moduleName, contextFile)
  }

  /**
   * Non-node resolution treats a trailing-slash path as unresolvable and does not load a
   * directory's main file. Node-like resolution goes through the types-directory handling with
   * directory loading turned on.
   */
  protected fun loader(relativePath: String, elements: Array<JSParsedPathElement>, directory: VirtualFile): JSPathResolution {
    if (!resolveContext.isNodeLikeResolution) {
      return loadModuleFromFileOrDirectory(relativePath, elements, directory, false)
    }
    return nodeLoadModuleByRelativeName(relativePath, elements, directory)
  }

  /**
   * Walks the elements from containingDirectory and adds one file per resolved element to the
   * chain. A missing intermediate element returns the partial chain marked as not full.
   */
  private fun loadModuleFromFileOrDirectory(
    relativePath: String,
    elements: Array<JSParsedPathElement>,
    containingDirectory: VirtualFile,
    resolveDirectory: Boolean,
  ): JSPathResolution {
    // A path such as "dir/" can only name a directory, so it yields nothing when directories are
    // not being loaded.
    if (relativePath.endsWith("/") && !resolveDirectory) {
      return JSPathResolution.EMPTY
    }

    val result = ArrayList<VirtualFile?>()
    var parent = containingDirectory
    for ((index, element) in elements.withIndex()) {
      val name = element.text
      val isLast = index == elements.size - 1
      // The last element gets extension and prefix handling, unless the path ends with "/" in
      // directory mode. In that case it is treated like any other element, and its directory is
      // loaded as a module.
      if (isLast && (!relativePath.endsWith("/") || !resolveDirectory)) {
        val candidate = loadModuleForLastPart(name, parent, result, resolveDirectory)
        if (candidate != null) {
          return candidate
        }
      }
      else {
        val resolved = resolvePathElement(parent, name)
        if (resolved == null) {
          return JSPathResolution(result, false, false)
        }

        val next: VirtualFile?
        if (isLast && resolved.isDirectory) {
          next = loadNodeModuleFromDirectory(resolved)
        }
        else {
          next = resolved
        }
        if (next == null) {
          return if (resolved.isDirectory) createResolved(result, resolved) else JSPathResolution(result, false, false)
        }
        parent = next
        result.add(next)
      }
    }

    // This is reached when the last-part lookup failed, leaving the chain one short and so not
    // full, or when a trailing-slash directory resolved in the else branch.
    return JSPathResolution(result, result.size == elements.size, false)
  }

  /**
   * Tries the exact name first and only then the extension, suffix and prefix/postfix variants, so
   * an existing file named exactly as written always wins.
   */
  protected open fun loadModuleForLastPart(
    name: String,
    parent: VirtualFile,
    result: MutableList<VirtualFile?>,
    resolveDirectory: Boolean,
  ): JSPathResolution? {
    var resolution = loadModuleForLastPartDirectly(name, parent, resolveDirectory, result)
    if (resolution != null) {
      return resolution
    }

    resolution = loadModuleForLastPartWithModification(name, parent, result)
    if (resolution != null) {
      return resolution
    }
    return null
  }

  protected fun loadModuleForLastPartDirectly(
    name: String,
    parent: VirtualFile,
    resolveDirectory: Boolean,
    result: MutableList<VirtualFile?>,
  ): JSPathResolution? {
    if (allowDirectResolve(name)) {
      val exactFile = resolvePathElement(parent, name)
      if (exactFile != null) {
        // In directory mode, a directory named exactly is replaced by its main file when one
        // exists.
        if (resolveDirectory && exactFile.isDirectory) {
          val loaded = loadNodeModuleFromDirectory(exactFile)
          if (loaded != null) {
            return createResolved(result, loaded)
          }
        }

        // A directory is accepted as the target only when the context allows folders; a plain file
        // is always accepted.
        if (!exactFile.isDirectory || resolveContext.isAllowFolders) {
          return createResolved(result, exactFile)
        }
      }
    }
    return null
  }

  protected fun loadModuleForLastPartWithModification(
    name: String, parent: VirtualFile, result: MutableList<VirtualFile?>,
  ): JSPathResolution? {
    // Cached per (name, parent) pair, including misses. The result list is not part of the key
    // because it is only appended to afterwards in createResolved.
    val file = loadModuleForLastPartWithModificationCache.computeNullableWithCache(Pair(name, parent)) {
      val candidateWithExtension = tryAddingExtensions(parent, name)
      if (candidateWithExtension != null) {
        return@computeNullableWithCache candidateWithExtension
      }
      // A name written with a JS or TS extension is retried without it. For example, "util.js" can
      // resolve to "util.ts"; a directory found this way is rejected.
      if (TypeScriptUtil.isJavaScriptFile(name) || TypeScriptUtil.isTypeScriptFile(name)) {
        val nameWithoutExtension = FileUtil.getNameWithoutExtension(name)
        val tsCandidateForJSFile = tryAddingExtensions(parent, nameWithoutExtension)
        if (tsCandidateForJSFile != null && !tsCandidateForJSFile.isDirectory) {
          return@computeNullableWithCache tsCandidateForJSFile
        }
      }

      // Each prefix/postfix pair is tried only when the name lacks the prefix, and the postfix is
      // added only if missing. With prefix "_" and postfix ".scss", both "vars" and "vars.scss"
      // look up "_vars.scss".
      for (prefixPostfix in resolveContext.prefixPostfix) {
        val prefix = prefixPostfix.prefix
        val postfix = prefixPostfix.postfix
        if (!name.startsWith(prefix)) {
          val effectivePostfix = if (name.endsWith(postfix)) "" else postfix
          val candidate = parent.findChild(prefix + name + effectivePostfix)
          if (candidate != null) {
            return@computeNullableWithCache candidate
          }
        }
      }
      null
    }
    return if (file != null) createResolved(result, file) else null
  }

  /**
   * Used when the name did not fully resolve: the name's location is mapped to the longest
   * matching rootDir, and the remaining suffix is looked for under every other rootDir. The first
   * full chain wins.
   */
  private fun tryLoadModuleUsingRootDirs(
    moduleName: String,
    elements: Array<JSParsedPathElement>,
    directory: VirtualFile,
  ): JSPathResolution {
    val rootDirs = resolveContext.rootDirs
    if (rootDirs.isEmpty()) {
      return JSPathResolution.EMPTY
    }
    val candidatePath = JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(directory, moduleName)!!
    val rootDir = findRootDirWithLongestPrefix(candidatePath)
    if (rootDir != null) {
      // The suffix is the candidate path after the rootDir and its slash. For example, rootDir
      // /p/src and candidate /p/src/a/x give "a/x".
      val suffix = candidatePath.substring(rootDir.path.length + 1)
      val restElements = parseTextElements(suffix)
      val result = ArrayList<VirtualFile?>()
      var curr = directory
      // The leading elements not covered by the suffix are resolved literally from directory; any
      // miss abandons the rootDirs attempt.
      val i = elements.size - restElements.size
      for (i1 in 0 until i) {
        val resolved = resolvePathElement(curr, elements[i1].text)
        if (resolved == null) return JSPathResolution.EMPTY
        result.add(resolved)
        curr = resolved
      }

      for (currentRoot in rootDirs) {
        if (currentRoot != rootDir) {
          val resolvedFromRoot = loader(suffix, restElements, currentRoot)
          if (resolvedFromRoot.isFullChainResolved) {
            val chain = resolvedFromRoot.chain
            result.addAll(chain)
            return JSPathResolution(result, true, false)
          }
        }
      }
    }
    return JSPathResolution.EMPTY
  }

  /**
   * Appends the preferred form of target to the given list in place and marks the chain full.
   * target must be non-null.
   */
  private fun createResolved(list: MutableList<VirtualFile?>, target: VirtualFile?): JSPathResolution {
    val file = toPreferredFileModule(target)!!
    list.add(file)
    return JSPathResolution(list, true, false)
  }

  /**
   * "." and an empty element stay in parent, and ".." moves up, giving null at a filesystem root.
   * Names that are not valid file names return null without a lookup.
   */
  private fun resolvePathElement(parent: VirtualFile, path: String): VirtualFile? {
    if (path == "." || path.isEmpty()) {
      return parent
    }
    if (path == "..") {
      return parent.parent
    }
    if (!PathUtilRt.isValidFileName(path, false)) {
      return null
    }
    return parent.findChild(path)
  }

  protected open fun allowDirectResolve(name: String): Boolean {
    return true
  }

  private fun nodeLoadModuleByRelativeName(
    relativePath: String,
    elements: Array<JSParsedPathElement>,
    containingDirectory: VirtualFile,
  ): JSPathResolution {
    var moduleNameForProcessing = relativePath
    // Inside a types directory, a scoped name starting with "@" is rewritten by
    // convertToTypesDirectory before loading.
    if (NodeModuleUtil.isTypesDir(containingDirectory) && relativePath.startsWith("@")) {
      moduleNameForProcessing = TypeScriptFileImportsResolverImpl.convertToTypesDirectory(moduleNameForProcessing)
    }

    val isTypesRemapped = moduleNameForProcessing != relativePath
    val toProcessParts = if (isTypesRemapped) parseTextElements(moduleNameForProcessing) else elements
    val resolved = loadModuleFromFileOrDirectory(moduleNameForProcessing, toProcessParts, containingDirectory, true)

    // The first file of a remapped chain is added twice, so the chain lines up with both the scope
    // and the name elements of the original path.
    if (resolved.size() != 0 && isTypesRemapped) {
      val result = ArrayList<VirtualFile>()
      for (virtualFile in resolved.chain) {
        // the remapped types directory stands for both the scope and the name of the original path
        if (result.isEmpty()) {
          result.add(virtualFile!!)
        }
        result.add(virtualFile!!)
      }
      return JSPathResolution(result, resolved.isFullChainResolved, false)
    }
    return resolved
  }

  /**
   * Elements are percent-decoded or not according to the context's isUrlEncoded flag.
   */
  private fun parseTextElements(suffix: String): Array<JSParsedPathElement> {
    return JSParsedPathElement.Parser.parseReferenceText(suffix, resolveContext.isUrlEncoded)
  }

  /**
   * Extensions are tried in extensionsWithSuffixes order, so suffixed variants come before plain
   * ones. Names that become invalid with an extension are skipped, and the first child found wins,
   * even if it is a directory.
   */
  private fun tryAddingExtensions(directory: VirtualFile, name: String): VirtualFile? {
    for (element in extensionsWithSuffixes) {
      val fileName = name + element
      if (!PathUtilRt.isValidFileName(fileName, true)) {
        continue
      }
      val candidate = directory.findChild(fileName)
      if (candidate != null) {
        return candidate
      }
    }
    return null
  }

  private fun findRootDirWithLongestPrefix(candidate: String): VirtualFile? {
    var matchedRootDir: VirtualFile? = null
    var matchedNormalizedPrefix: String? = null
    for (rootDir in resolveContext.rootDirs) {
      // Appending "/" stops /p/src from matching a candidate under /p/srcgen. For example,
      // rootDirs /p and /p/src with candidate /p/src/x give /p/src; ties keep the earlier root
      // because the comparison is strict.
      val rootDirPath = rootDir.path + "/"
      val isLongestMatchingPrefix =
        candidate.startsWith(rootDirPath) && (matchedNormalizedPrefix == null || matchedNormalizedPrefix.length < rootDirPath.length)
      if (isLongestMatchingPrefix) {
        matchedRootDir = rootDir
        matchedNormalizedPrefix = rootDirPath
      }
    }
    return matchedRootDir
  }

  private fun resolveFromPackageJsonPathMapping(
    root: VirtualFile,
    contextFile: VirtualFile,
    moduleName: String,
  ): JSPathResolution {
    // There is nothing to resolve when no package.json applies or its imports or exports are
    // empty.
    val pair = findRootAndSubstitutions(root, contextFile, moduleName) ?: return JSPathResolution.EMPTY
    val (moduleRoot, substitutions) = pair
    if (substitutions.isEmpty()) {
      return JSPathResolution.EMPTY
    }

    val moduleResolution = resolveContext.moduleResolution
    val contextFileExtension = ".${contextFile.extension}"
    // The module status picks the conditional mapping. Explicit module or CommonJS extensions
    // decide it directly. For other TS or JS files, the nearest package.json "type" decides it
    // unless resolution is BUNDLER or the type is absent; then the parsed file's own status is
    // used. Any other extension gives NONE.
    val status: JSModuleStatusOwner.ModuleStatus? =
      if (TypeScriptUtil.MODULE_EXTENSIONS.contains(contextFileExtension)) JSModuleStatusOwner.ModuleStatus.ES6
      else if (TypeScriptUtil.COMMONJS_EXTENSIONS.contains(contextFileExtension)) JSModuleStatusOwner.ModuleStatus.COMMONJS
      else if (TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS.contains(contextFileExtension)) {
        val file = PackageJsonUtil.findUpPackageJson(contextFile)
        val packageJsonType = file?.let { PackageJsonData.getOrCreate(it).type }
        if (moduleResolution != JSModuleResolution.BUNDLER && packageJsonType != null) {
          when (packageJsonType) {
            "module" -> JSModuleStatusOwner.ModuleStatus.ES6
            "commonjs" -> JSModuleStatusOwner.ModuleStatus.COMMONJS
            else -> JSModuleStatusOwner.ModuleStatus.NONE
          }
        }
        else {
          (psiManager.findFile(contextFile) as? JSFile)?.moduleStatus
        }
      }
      else {
        JSModuleStatusOwner.ModuleStatus.NONE
      }

    // Picks the pattern that best matches moduleName, along with the text its star matched, which
    // is substituted into external mappings below.
    val pair2 = substitutions.findMaxElementByPaths(moduleName) ?: return JSPathResolution.EMPTY
    val (substitution, matchedStar) = pair2

    val (relativeMappings, externalPackageMappings) = JSPathMappingsUtil.splitMappings(substitution)!!
    var tsCandidate = JSPathResolution.EMPTY
    var notTsCandidate = JSPathResolution.EMPTY
    val isModuleSymlink = moduleRoot.`is`(VFileProperty.SYMLINK)

    val context = resolveContext as? TypeScriptImportResolveContext
    // Custom conditions apply only when the package root is a symlink and the resolution mode is
    // neither CLASSIC nor UNKNOWN.
    val customConditions = context
      ?.customConditions
      ?.takeIf { isModuleSymlink && moduleResolution != JSModuleResolution.CLASSIC && moduleResolution != JSModuleResolution.UNKNOWN }
      ?: emptyList()
    val mostSuitable = JSPathMappingsUtil.findMappingByConditionsAndModuleAndTypes(
      relativeMappings,
      status,
      customConditions,
    )
    // When conditions select one mapping, only that mapping is tried. If it is not full,
    // resolution falls through to the external mappings rather than the per-extension loop.
    if (mostSuitable != null) {
      val result = resolveFromMostSuitableMapping(moduleName, moduleRoot, substitution, mostSuitable)
      if (result != null) {
        return result
      }
    }
    else {
      // Without a conditional match, mappings are grouped by extension. A full TypeScript result
      // returns at once. A full non-TypeScript result replaces the candidate outright, so a later
      // full one overrides an earlier one; partial results win only when longer.
      for ((extension, mappings) in JSPathMappingsUtil.mapWithExtensions(relativeMappings)!!) {
        val isTs = TypeScriptUtil.TYPESCRIPT_EXTENSIONS.contains(extension)
        val pathSubstitutions = listOf<JSModulePathSubstitution>(JSModulePathSubstitutionImpl(substitution.pattern, mappings))
        val pathMappings = JSModulePathMappings.build(pathSubstitutions)
        val result = resolveFromPackageMapping(moduleName, moduleRoot, pathMappings, "ext:$extension")
        if (isTs) {
          if (result.isFullChainResolved) return result
          tsCandidate = chooseBetterMatched(tsCandidate, result)
          continue
        }

        if (result.isFullChainResolved) {
          notTsCandidate = result
        }
        notTsCandidate = chooseBetterMatched(notTsCandidate, result)
      }
    }

    // External package mappings are resolved recursively as new module names, and the first full
    // chain is returned. Otherwise the TypeScript candidate is kept unless the non-TypeScript one
    // is strictly longer.
    return externalPackageMappings!!.asSequence()
      .map { JSPathMappingsUtil.replaceStarForMapping(it, matchedStar) }
      .map { resolveModuleWithElements(it.mapping, parseTextElements(it.mapping), contextFile) }
      .firstOrNull { it.isFullChainResolved }
    ?: chooseBetterMatched(tsCandidate, notTsCandidate)
  }

  private fun findRootAndSubstitutions(
    root: VirtualFile,
    contextFile: VirtualFile,
    moduleName: String,
  ): Pair<VirtualFile, JSModulePathMappings<out JSModulePathSubstitution>>? {
    val moduleRoot: VirtualFile
    val substitutions: JSModulePathMappings<out JSModulePathSubstitution>
    // Names starting with "#" always use the imports of the package.json nearest the context file,
    // whatever the root.
    if (moduleName.startsWith("#")) {
      // "imports" of the nearest package.json
      val packageJson = PackageJsonUtil.findUpPackageJson(contextFile) ?: return null
      val packageJsonData = PackageJsonData.getOrCreate(packageJson)

      moduleRoot = packageJson.parent
      substitutions = packageJsonData.imports
    }
    else if (!NodeModuleUtil.isNodeModules(root) || JSFileReferencesUtil.isRelative(moduleName)) {
      return null
    }
    else {
      // "exports" of the installed dependency
      val dependencyName = NodeModuleSearchUtil.extractDependencyName(moduleName)
      val packageFinder = nodePackageFinder.computeWithCache(root) { NodeInstalledPackageFinder(project, root) }
      val existingPackage = packageFinder.findInstalledPackage(dependencyName) ?: return null
      moduleRoot = existingPackage.packageDir ?: return null
      val packageJson = PackageJsonUtil.findChildPackageJsonFile(moduleRoot)
      val packageJsonData = packageJson?.let { PackageJsonData.getOrCreate(it) } ?: return null
      substitutions = packageJsonData.exports
    }
    return moduleRoot to substitutions
  }

  /**
   * tsconfig paths are tried against every mapping root and memoized by module name alone.
   */
  private fun resolveFromTsConfigPathMappings(moduleName: String): JSPathResolution {
    val mappings = resolveContext.pathsMappings()
    if (mappings.isEmpty()) {
      return JSPathResolution.EMPTY
    }
    val mappingRoots = resolveContext.mappingRoots
    return resolveFromMapping(moduleName, mappingRoots, mappings, tsConfigPathMappingsCache)
  }

  /**
   * Returns null unless the single chosen mapping resolves the full chain, which lets the caller
   * fall back to external mappings.
   */
  private fun resolveFromMostSuitableMapping(
    moduleName: String,
    moduleRoot: VirtualFile,
    substitution: JSModulePathSubstitution,
    mostSuitable: JSModuleMapping,
  ): JSPathResolution? {
    val pathSubstitutions = listOf<JSModulePathSubstitution>(JSModulePathSubstitutionImpl(substitution.pattern, mostSuitable))
    val pathMappings = JSModulePathMappings.build(pathSubstitutions)
    val mostSuitableResult = resolveFromPackageMapping(moduleName, moduleRoot, pathMappings, "map:${mostSuitable.mapping}")
    return if (mostSuitableResult.isFullChainResolved) mostSuitableResult else null
  }

  /**
   * The cache key joins the root path, group key and module name with NUL separators so the parts
   * cannot run together. Group keys such as "ext:.ts" and "map:…" keep extension groups and chosen
   * mappings apart. The inner call gets a fresh map, so only this outer cache memoizes.
   */
  private fun resolveFromPackageMapping(
    moduleName: String,
    moduleRoot: VirtualFile,
    pathMappings: JSModulePathMappings<out JSModulePathSubstitution>,
    groupKey: String,
  ): JSPathResolution {
    return packageJsonPathMappingsCache.computeWithCache("${moduleRoot.path}\u0000$groupKey\u0000$moduleName") {
      resolveFromMapping(moduleName, listOf(moduleRoot), pathMappings, ConcurrentHashMap())
    }
  }

  /**
   * For each substituted mapping, tries every mapping root and then, for absolute values, the
   * matching filesystem root. It returns the first full chain, or else the longest partial one.
   */
  private fun resolveFromMapping(
    moduleName: String,
    mappingRoots: Collection<VirtualFile>,
    mappings: JSModulePathMappings<out JSModulePathSubstitution>,
    cache: ConcurrentHashMap<String, JSPathResolution>,
  ): JSPathResolution {
    return cache.computeWithCache(moduleName) {
      val substituteMappings = JSPathMappingsUtil.substituteMappings(moduleName, mappings)
      var partialResolved = JSPathResolution.EMPTY
      val roots = ManagingFS.getInstance().roots
      for (moduleMapping in substituteMappings) {
        val mappingValue = moduleMapping.mapping
        for (baseRoot in mappingRoots) {
          ProgressManager.checkCanceled()
          val remapped = loadAndRemap(moduleName, mappingValue, baseRoot)
          if (remapped.isFullChainResolved) {
            return@computeWithCache remapped
          }
          partialResolved = chooseBetterMatched(partialResolved, remapped)
        }

        // An absolute mapping value is also loaded from the filesystem root whose name equals its
        // extracted root, or "/" for a value starting with a slash, using the remainder of the
        // path.
        val fsRoot = FileUtil.extractRootPath(mappingValue)
                     ?: if (mappingValue.startsWith("/")) "/" else null
        if (fsRoot != null) {
          for (fsRootFile in roots) {
            if (fsRootFile.name == fsRoot && fsRootFile != null) {
              val independentPath = FileUtil.toSystemIndependentName(mappingValue.substring(fsRoot.length))
              val fsRemapped = loadAndRemap(moduleName, independentPath, fsRootFile)
              if (fsRemapped.isFullChainResolved) {
                return@computeWithCache fsRemapped
              }
              partialResolved = chooseBetterMatched(partialResolved, fsRemapped)
            }
          }
        }
      }
      partialResolved
    }
  }

  /**
   * Loads the mapped reference, then reshapes the chain to match the elements of the original
   * module name.
   */
  private fun loadAndRemap(moduleName: String, ref: String, currentRoot: VirtualFile): JSPathResolution {
    val subElements = parseTextElements(ref)
    val newCandidate = loader(ref, subElements, currentRoot)
    return reMapElements(newCandidate, subElements, moduleName, ref)
  }

  /**
   * Callers expect one chain entry per element of moduleName, but the loaded chain follows the
   * mapped path. It pads the chain with nulls to the mapped length and walks both lists from the
   * end. The last file is always kept, and earlier files are kept until a file name differs from
   * its element. After that mismatch, or past the shorter list, the last kept file is repeated.
   * For example, "a/b/c" mapped to "lib" with chain [lib.ts] becomes [lib.ts, lib.ts, lib.ts].
   */
  private fun reMapElements(
    pathResolution: JSPathResolution,
    subElements: Array<JSParsedPathElement>,
    moduleName: String,
    ref: String,
  ): JSPathResolution {
    val originalElements = parseTextElements(moduleName)
    val counter = min(originalElements.size, subElements.size)
    val fullChain = ArrayList(pathResolution.chain)
    if (subElements.size > fullChain.size) {
      for (i in 0..<subElements.size - fullChain.size) {
        fullChain.add(null)
      }
    }

    val reversedResult = fullChain.reversed()
    val reversedElements = originalElements.reversed()
    val chainProcessed = mutableListOf<VirtualFile?>()
    var lastElement: VirtualFile? = null
    var chainIsBroken = false
    for ((i, currPath) in reversedElements.withIndex()) {
      if (!chainIsBroken && i < counter) {
        val currFile = reversedResult[i]
        // The last element maps to the resolved target regardless of names, since extensions or
        // mappings may change its name.
        if (i == 0) {
          chainProcessed.add(currFile)
          lastElement = currFile
          continue
        }
        if (currFile == null) {
          chainProcessed.add(null)
          lastElement = null
          continue
        }
        chainProcessed.add(currFile)
        lastElement = currFile
        if (currFile.name != currPath.text) {
          chainIsBroken = true
        }
        continue
      }
      chainProcessed.add(lastElement)
    }

    // Nulls from unresolved positions are dropped. A full chain whose length then differs from the
    // original element count is logged as an error, but it is still returned.
    val newChain = chainProcessed.reversed().filterNotNull()
    if (pathResolution.isFullChainResolved && newChain.size != originalElements.size) {
      Logger.getInstance(JSFileImportsResolverImpl::class.java).error("Incorrect state of mapped chain: $moduleName and mapped $ref")
    }
    return JSPathResolution(newChain, pathResolution.isFullChainResolved, true)
  }

  /**
   * Asks the context's directory processor for the directory's main file. A file refused by
   * allowDirectResolve counts as a miss, and misses are cached as well.
   */
  private fun loadNodeModuleFromDirectory(directory: VirtualFile): VirtualFile? {
    return loadNodeModuleFromDirectoryCache.computeNullableWithCache(directory) {
      val nodeModuleSearchProcessor: JSDirectorySearchProcessor = resolveContext.nodeModuleSearchProcessor
      val moduleMainFile = nodeModuleSearchProcessor.loadDirectory(directory)
      if (moduleMainFile != null && allowDirectResolve(moduleMainFile.name)) {
        return@computeNullableWithCache moduleMainFile
      }
      null
    }
  }

  /**
   * With preserveSymlinks, the file is returned as given. Otherwise the canonical preferred file
   * is used, possibly redirected from a declaration to its source, and the answer is cached per
   * input file.
   */
  private fun toPreferredFileModule(file: VirtualFile?): VirtualFile? {
    if (file == null) return null
    if (resolveContext.preserveSymlinks()) return file

    return toPreferredFileModuleCache.computeWithCache(file) {
      val canonicalFile = JSFileModuleReference.getCanonicalPreferredFile(project, file)

      if (isReDirectCandidate(canonicalFile, file)) {
        remapToTypeScriptSourceDirectory(canonicalFile)
      }
      else {
        canonicalFile
      }
    }
  }

  /**
   * Only declaration files are redirected, and only when the canonical file differs from the input
   * or lies outside the context's actual directory.
   */
  private fun isReDirectCandidate(canonicalFile: VirtualFile, file: VirtualFile): Boolean {
    if (!TypeScriptUtil.isDefinitionFile(canonicalFile)) {
      return false
    }
    return canonicalFile != file || !VfsUtil.isAncestor(canonicalFile, resolveContext.actualDirectory(), true)
  }

  /**
   * Uses the nearest tsconfig.json above the declaration. If that config's directory contains the
   * actual directory, the declaration is kept. Otherwise the parent config and then each
   * referenced config are asked for the source; the first hit wins.
   */
  private fun remapToTypeScriptSourceDirectory(canonicalFile: VirtualFile): VirtualFile {
    val parentConfigWithName = TypeScriptConfigUtil.getParentConfigWithName(canonicalFile, "tsconfig.json")
                               ?: return canonicalFile
    if (VfsUtil.isAncestor(parentConfigWithName.parent, resolveContext.actualDirectory(), false)) {
      return canonicalFile
    }

    var parentConfig = configProvider.parseConfigFile(parentConfigWithName)
    if (parentConfig == null) return canonicalFile

    val sourceFromParentConfig = findSourceFileFromDeclarationDir(parentConfig, canonicalFile)
    if (sourceFromParentConfig != null) {
      return sourceFromParentConfig
    }

    // try direct references
    for (configFile in parentConfig.references) {
      parentConfig = configProvider.parseConfigFile(configFile)
      if (parentConfig == null) continue

      val sourceFromReferencedConfig = findSourceFileFromDeclarationDir(parentConfig, canonicalFile)
      if (sourceFromReferencedConfig != null) {
        return sourceFromReferencedConfig
      }
    }
    return canonicalFile
  }

  /**
   * When the declaration output directory equals the detected source root, there is nothing to map
   * back. Otherwise the two directories are linked, and the source matching the declaration is
   * looked up through that link.
   */
  private fun findSourceFileFromDeclarationDir(config: TypeScriptConfig, canonicalFile: VirtualFile): VirtualFile? {
    val sourceRoot = TypeScriptImportPathBuilder.detectRootDir(project, config)
    val outRoot = config.effectiveDeclarationDirectory
    if (outRoot == sourceRoot) {
      return null
    }

    val configDirectory1 = config.configDirectory
    val linked = TypeScriptSymlinkLinkedProject(configDirectory1, configDirectory1, sourceRoot, outRoot, "")
    return linked.getSourceFileByLinkedFile(canonicalFile)
  }

  /**
   * Wraps results in Optional so that null results can be cached; outside a caching window it just
   * calls compute.
   */
  private fun <K, V : Any> MutableMap<K, Optional<V>>.computeNullableWithCache(key: K, compute: (K) -> V?): V? {
    return if (useCaches) computeIfAbsent(key) { Optional.ofNullable(compute(key)) }.orElse(null)
    else compute(key)
  }

  private fun <K, V> MutableMap<K, V>.computeWithCache(key: K, compute: (K) -> V): V {
    return if (useCaches) computeIfAbsent(key) { compute(key) }
    else compute(key)
  }
}
