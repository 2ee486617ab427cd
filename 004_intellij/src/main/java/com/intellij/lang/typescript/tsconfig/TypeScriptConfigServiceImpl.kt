/*
 * This service works out which files a TypeScript or JavaScript file may see and which tsconfig
 * governs it. Accessibility checks go through getFilterId, which picks a library id set, a typings
 * scope or an include graph from JSConfigGraphCache. Answers are memoized per file id in
 * soft-valued maps that are rebuilt when the type invalidation dependency or the virtual file
 * manager reports a change. Config lookup walks candidate tsconfig files from the parent
 * directories, keeps the first whose graph includes the file, and caches that choice per file id
 * with NO_CONFIG marking "none found". afterUpdate bumps the tracker, queues the library updater
 * and notifies registered listeners; companion helpers enumerate candidate config files and order
 * them by name priority.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import com.intellij.lang.javascript.config.JSConfigService
import com.intellij.lang.javascript.config.graph.JSConfigGraphCache
import com.intellij.lang.javascript.config.graph.JSImportGraph
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor
import com.intellij.lang.typescript.resolve.GlobalSearchScopeWithIdFilter
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileTypes.ExactFileNameMatcher
import com.intellij.openapi.fileTypes.FileNameMatcher
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Conditions
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.impl.StubVirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.containers.ConcurrentIntObjectMap
import com.intellij.util.containers.ContainerUtil
import it.unimi.dsi.fastutil.ints.IntSet
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.atomic.AtomicReference

/**
 * Project-level implementation of both the TypeScript and the generic JS config service, built on
 * the project's PSI manager, library provider, config library updater and graph cache.
 */
class TypeScriptConfigServiceImpl(internal val myProject: Project): TypeScriptConfigService, JSConfigService {
    private val myManager: PsiManager = PsiManager.getInstance(myProject)
    private val myLibraryProvider:  TypeScriptLibraryProvider = TypeScriptLibraryProvider.getService(myProject)
    private val myUpdater = myProject.getService(TypeScriptConfigLibraryUpdater::class.java)
    private val myConfigGraphCache: JSConfigGraphCache = JSConfigGraphCache.getService(myProject)

    // Incremented on each config update.
    private val myVirtualConfigFilesTracker = SimpleModificationTracker()

    /**
     * A lock-free copy-on-write list lets afterUpdate iterate listeners while addConfigListener or
     * a disposer adds or removes one on another thread.
     */
    private val myListeners: MutableList<TypeScriptConfigListener> = ContainerUtil.createLockFreeCopyOnWriteList()
    private val cachedValuesManager = CachedValuesManager.getManager(myProject)

    fun isEnabled(): Boolean = true

    /**
     * An injected fragment is judged by its host file, and a file can always see itself; while the
     * project is dumb every reference is reported accessible, so no graph is consulted.
     */
    override fun isAccessible(scope: VirtualFile, referenced: VirtualFile): Boolean {
        val alienFile = (scope as? VirtualFileWindow)?.delegate ?: scope
        if (alienFile == referenced) {
            return true
        }
        if (!isEnabled() || DumbService.isDumb(myProject)) {
            return true
        }

        // Only files with persistent ids are memoized, in a two-level map from scope id to
        // referenced id to result; other files recompute on every call.
        if (alienFile is VirtualFileWithId && referenced is VirtualFileWithId) {
            val filesRefsMap = myFilesMappings.value
            val scopeId = alienFile.id
            var scopeFileMap = filesRefsMap.get(scopeId)
            if (scopeFileMap == null) {
                scopeFileMap = ConcurrentCollectionFactory.createConcurrentIntObjectMap()
                // If another thread stored a map for this scope first, its map is reused so
                // entries written by either thread land in the same place.
                val prevValue = filesRefsMap.putIfAbsent(scopeId, scopeFileMap)
                if (prevValue != null) {
                    scopeFileMap = prevValue
                }
            }
            val refId = referenced.id
            var value = scopeFileMap.get(refId)
            if (value == null) {
                value = isAccessibleImpl(alienFile, referenced)
                scopeFileMap.put(refId, value)
            }
            return value
        }
        return isAccessibleImpl(alienFile, referenced)
    }

    /**
     * Unlike isAccessible, which answers true while dumb, this scope rejects every file in dumb
     * mode.
     */
    override fun getAccessScope(scope: VirtualFile): Condition<VirtualFile> {
        ApplicationManager.getApplication().assertReadAccessAllowed()
        if (DumbService.isDumb(myProject)) {
            return Conditions.alwaysFalse()
        }
        val filterId = getFilterId(scope, useProjectScopeGraph = false)
        return Condition {
            val fileId = JSImportGraph.getFileId(it)
            filterId.contains(fileId)
        }
    }

    override fun getFilterId(scope: VirtualFile): TypeScriptConfigService.IntPredicate = getFilterId(scope, useProjectScopeGraph = false)

    /**
     * Candidates are tried in a fixed order: bundled library ids (getLibrariesIds(true)), then
     * custom library ids (false), then a graph. For example, when the scope file is itself a
     * bundled library file, the predicate accepts only other bundled library ids and ignores
     * project graphs.
     */
    override fun getFilterId(scope: VirtualFile, useProjectScopeGraph: Boolean): TypeScriptConfigService.IntPredicate {
        ApplicationManager.getApplication().assertReadAccessAllowed()
        if (DumbService.isDumb(myProject)) {
            return TypeScriptConfigService.IntPredicate { false }
        }
        val currentFileId = JSImportGraph.getFileId(scope)
        val ids: IntSet = myLibraryProvider.getLibrariesIds(true)
        if (ids.contains(currentFileId)) {
            return TypeScriptConfigService.IntPredicate {
                ids.contains(it)
            }
        }
        val customIds: IntSet = myLibraryProvider.getLibrariesIds(false)
        if (customIds.contains(currentFileId)) {
            return TypeScriptConfigService.IntPredicate {
                // accept all libraries ids even from other config
                customIds.contains(it)
            }
        }
        // Effective library ids are accepted together with whichever graph is chosen below.
        val libraries: IntSet = myLibraryProvider.getEffectiveLibrariesIds()
        // Elvis chain: the type-evaluation config graph if it includes the scope; otherwise a
        // typings scope is returned as is; otherwise a library file without the project-scope
        // option accepts every id; otherwise the project-scope or file-scope graph from the cache.
        val preferableGraph = getPreferableIncludeParentGraph(scope)
            ?: TypeScriptExternalDefinitionsRegistry.getTypingsScope(scope)?.let { return it }
            ?: if (!useProjectScopeGraph && (ProjectScope.getLibrariesScope(myProject).accept(scope))) {
                return TypeScriptConfigService.IntPredicate { true }
            } else if (useProjectScopeGraph) {
                myConfigGraphCache.getProjectScopeGraph(scope)
            } else {
                myConfigGraphCache.getFileScopeGraph(scope)
            }
        // The graph is initialized once here, before the returned predicate queries its ids.
        preferableGraph.initialize()

        return TypeScriptConfigService.IntPredicate {
            libraries.contains(it) || preferableGraph.containsId(it)
        }
    }

    /**
     * Maps a file id to its chosen config file, or to NO_CONFIG when none was found; the whole map
     * is dropped when either dependency changes, and soft values may be collected under memory
     * pressure.
     */
    private val myFileToConfig: CachedValue<ConcurrentIntObjectMap<VirtualFile>> = cachedValuesManager.createCachedValue(
        {
            val map: ConcurrentIntObjectMap<VirtualFile> = ConcurrentCollectionFactory.createConcurrentIntObjectSoftValueMap()
            CachedValueProvider.Result.create(map, JSTypeUtils.getTypeInvalidationDependency(), VirtualFileManager.getInstance())
        }, false)

    /**
     * Maps a scope file id to a map of referenced file id to the accessibility result computed by
     * isAccessible.
     */
    private val myFilesMappings: CachedValue<ConcurrentIntObjectMap<ConcurrentIntObjectMap<Boolean>>> = cachedValuesManager.createCachedValue(
        {
            val map: ConcurrentIntObjectMap<ConcurrentIntObjectMap<Boolean>> = ConcurrentCollectionFactory.createConcurrentIntObjectSoftValueMap()
            CachedValueProvider.Result.create(map, JSTypeUtils.getTypeInvalidationDependency(), VirtualFileManager.getInstance())
        }, false)

    /**
     * Builds a full access scope for the pair; isAccessible calls it only on a cache miss or for
     * files without ids.
     */
    private fun isAccessibleImpl(alienFile: VirtualFile, file: VirtualFile): Boolean {
        return getAccessScope(alienFile).value(file)
    }

    /**
     * Graph priority: the graph of the current type-evaluation config if it includes the scope,
     * then the include-parent graph, then the file-scope graph, which is always available as the
     * final fallback.
     */
    override fun getIsInGraphCondition(scope: VirtualFile): Condition<VirtualFile> {
        val preferableGraph = JSTypeEvaluationLocationProvider.getTypeEvaluationConfig()?.let {
            getIncludeGraph(scope, it)
        } ?: getPreferableIncludeParentGraph(scope) ?: myConfigGraphCache.getFileScopeGraph(scope)
        return Condition { preferableGraph.containsFile(it) }
    }

    /**
     * An invalid or null file has no config. A cached NO_CONFIG means the search already ran and
     * found nothing, so it is not repeated; a cached file is still passed through parseConfigFile,
     * which does its own caching.
     */
    override fun getPreferableConfig(scopeFile: VirtualFile?): TypeScriptConfig? {
        if (scopeFile == null || !scopeFile.isValid) {
            return null
        }
        val map = myFileToConfig.value
        val id = JSImportGraph.getFileId(scopeFile)
        val file = map.get(id)
        if (file != null) {
            return if (file == NO_CONFIG) null else parseConfigFile(file)
        }
        val impl = getPreferableConfigImpl(scopeFile)
        map.put(id, impl ?: NO_CONFIG)
        return parseConfigFile(impl)
    }

    /**
     * Directories never get a config. The walk starts at the parent directory and goes up, taking
     * the first candidate that parses and whose graph includes the file, so a nearer tsconfig that
     * does not include the file is skipped for a farther one that does.
     */
    private fun getPreferableConfigImpl(scopeFile: VirtualFile): VirtualFile? {
        if (scopeFile.isDirectory) return null
        return getNearestParentTsConfigsSequence(myProject, scopeFile.parent, false)
            .firstOrNull { configFile ->
                val config = parseConfigFile(configFile)
                config != null && configGraphIncludesFile(scopeFile, config)
            }
    }

    override fun configGraphIncludesFile(file: VirtualFile, tsConfig: TypeScriptConfig): Boolean {
        return myConfigGraphCache.isConfigInclude(file, tsConfig)
    }

    /**
     * Yields a graph only when a type-evaluation location config exists for the file and that
     * config's graph contains it.
     */
    private fun getPreferableIncludeParentGraph(scopeFile: VirtualFile): JSImportGraph? {
        val config = TypeScriptConfigUtil.getTypeEvalLocationConfig(myProject, scopeFile)
        return config?.let { getIncludeGraph(scopeFile, it) }
    }

    private fun getIncludeGraph(scopeFile: VirtualFile, config: TypeScriptConfig): JSImportGraph? {
        val graph: JSImportGraph = myConfigGraphCache.getGraph(config)
        // The graph is initialized with true before the containment check, since containsFile
        // reads its nodes.
        graph.initialize(true)
        return graph.takeIf { isGraphIncludeFile(it, scopeFile) }
    }

    /**
     * Return ts config for file: first the preferable ts config, then the parent jsconfig if its graph includes the file
     */
    override fun getPreferableJSConfig(scopeFile: VirtualFile): TypeScriptConfig? {
        ApplicationManager.getApplication().assertReadAccessAllowed()
        // The jsconfig.json fallback applies only when no tsconfig was found, and is still
        // rejected unless its graph includes the file.
        return getPreferableConfig(scopeFile) ?: let {
            TypeScriptConfigUtil.getParentConfigWithName(scopeFile, "jsconfig.json").let {
                parseConfigFile(it)?.let {
                    if (configGraphIncludesFile(scopeFile, it)) it else null
                }
            }
        }
    }

    override fun parseConfigFile(file: VirtualFile?): TypeScriptConfig? {
        return TypeScriptConfigBase.parseAndCacheConfig(file, myManager)
    }

    override fun getTracker(): ModificationTracker {
        return myVirtualConfigFilesTracker
    }

    override fun isImplicitIncludedNodeModulesFile(project: Project, file: VirtualFile, topDirectory: VirtualFile): Boolean {
        return isImplicitIncludedNodeModulesFile(myManager, file, topDirectory)
    }

    override fun getIncludedFiles(file: VirtualFile): Set<VirtualFile> {
        val graph: JSImportGraph = myConfigGraphCache.getFileScopeGraph(file)
        return graph.nodes
    }

    override fun getPreferableOrParentConfig(scopeFile: VirtualFile?): TypeScriptConfig? {
        if (scopeFile == null) return null
        // Unlike getPreferableConfig, the fallback takes the nearest candidate even when its graph
        // does not include the file; a file starts the search at its parent directory.
        return getPreferableConfig(scopeFile) ?: parseConfigFile(getNearestParentTsConfigsSequence(myProject, scopeFile, false).firstOrNull())
    }

    override fun getDirectIncludePreferableConfig(scopeFile: VirtualFile?): TypeScriptConfig? {
        if (scopeFile == null) return null
        // Runs the same search as getPreferableConfig but bypasses myFileToConfig, so it neither
        // reads nor fills the cache.
        return parseConfigFile(getPreferableConfigImpl(scopeFile))
    }

    /**
     * With checkCurrentDirectoryOnly set to true, each content root contributes only configs found
     * in that root directory itself.
     */
    override fun getRootConfigFiles(): List<VirtualFile> {
        return ProjectRootManager.getInstance(myProject).contentRoots.flatMap {
            getNearestParentTsConfigsSequence(myProject, it, true)
        }
    }

    /**
     * The closure scope is wrapped in an id filter so files outside the config's graph are
     * rejected by id.
     */
    override fun createConfigScope(config: TypeScriptConfig): GlobalSearchScope {
        val graph: JSImportGraph = myConfigGraphCache.getGraph(config)
        val scope: GlobalSearchScope = TypeScriptConfigServiceImplCreateConfigScopeScopeClosure(graph, this)
        return GlobalSearchScopeWithIdFilter(scope) { fileId -> graph.containsId(fileId) }
    }

    /**
     * The tracker is bumped before listeners run, so a listener reading getTracker sees the new
     * count; each listener gets one changed call per config, e.g. two listeners and three configs
     * give six calls.
     */
    fun afterUpdate(configs: Collection<VirtualFile>) {
        myVirtualConfigFilesTracker.incModificationCount()
        myUpdater.queueToUpdate()
        myListeners.forEach {
            for (config in configs) {
                it.changed(config)
            }
        }
    }

    override fun addConfigListener(listener: TypeScriptConfigListener, parent: Disposable) {
        myListeners.add(listener)
        // Removing the listener on parent disposal keeps the list from holding it after its owner
        // is gone.
        Disposer.register(parent) { myListeners.remove(listener) }
    }

    companion object {
        /**
         * A null PSI file has no modules; otherwise it is true when any TypeScript module child
         * matches the closure's test.
         */
        private fun hasExternalTypeScriptModule(psiFile: PsiFile?): Boolean {
            if (psiFile == null) {
                return false
            }
            return JSStubBasedPsiTreeUtil.getFilteredFileOrModuleChildrenStream(psiFile, JSExtendedLanguagesTokenSetProvider.TYPESCRIPT_MODULES, TypeScriptModule::class.java)
                .anyMatch(TypeScriptConfigServiceImplCompanionHasExternalTypeScriptModuleClosure)
        }

        // Files from types directories and files that are not plain JS modules are always included;
        // other files only when they are the package entry resolved for the top directory.
        @JvmStatic
        fun isImplicitIncludedNodeModulesFile(psiManager: PsiManager, file: VirtualFile, topDirectory: VirtualFile): Boolean {
            if (NodeModuleUtil.isTypesDir(topDirectory)) {
                return true
            }
            val psiFile = psiManager.findFile(file)
            // When findFile returns null the !is JSFile test succeeds, so a file without PSI is
            // treated as included.
            if (psiFile !is JSFile || psiFile.isCommonJSModule || hasExternalTypeScriptModule(psiFile)) return true
            // A plain JS module is included only when it is exactly the npm package entry resolved
            // from the top directory.
            return file == JSExactFileReference.resolveForNpmPackages(topDirectory, TypeScriptNodeSearchProcessor.TS_PROCESSOR)
        }

        private fun isGraphIncludeFile(graph: JSImportGraph, scopeFile: VirtualFile): Boolean {
            return graph.containsFile(scopeFile)
        }

        /**
         * Sentinel stored in myFileToConfig to record that no config was found;
         * getPreferableConfig checks for it before parsing, so it is never parsed.
         */
        val NO_CONFIG: VirtualFile = object : StubVirtualFile() {
            override fun toString(): String {
                return "NO_CONFIG"
            }
        }

        /**
         * @param checkCurrentDirectoryOnly checking only the file directory itself
         * @deprecated use {@link #getNearestParentTsConfigsSequence(Project, VirtualFile, boolean)} instead.
         */
        @Deprecated("- use {@link #getNearestParentTsConfigsSequence(Project, VirtualFile, boolean)} instead.",
            level = DeprecationLevel.WARNING)
        @ApiStatus.ScheduledForRemoval
        @JvmStatic
        fun getNearestParentTsConfigs(project: Project, fileOrDirectory: VirtualFile?, checkCurrentDirectoryOnly: Boolean): Collection<VirtualFile> {
            // Materializes the lazy project-aware search into a list.
            return getNearestParentTsConfigsSequence(project, fileOrDirectory, checkCurrentDirectoryOnly).toList()
        }

        @Deprecated(
            "- does not take into account tsconfig references, use {@link #getNearestParentTsConfigs(Project, VirtualFile, boolean)} instead."
        )
        @ApiStatus.ScheduledForRemoval
        fun getNearestParentTsConfigs(fileOrDirectory: VirtualFile?, checkCurrentDirectoryOnly: Boolean): Collection<VirtualFile> {
            // Delegates to the search that matches file names from the config file type
            // associations, without a project.
            return getNearestNonDefaultParentTsConfigs(fileOrDirectory, checkCurrentDirectoryOnly).toList()
        }

        @JvmStatic
        fun getNearestParentTsConfigsSequence(project: Project, fileOrDirectory: VirtualFile?, checkCurrentDirectoryOnly: Boolean): Sequence<VirtualFile> {
            if (fileOrDirectory == null || !fileOrDirectory.isValid) {
                return emptySequence()
            }
            // A file starts the search from its parent directory, even when only the current location
            // is to be checked.
            val dirToCheck = AtomicReference<VirtualFile?>(if (fileOrDirectory.isDirectory) fileOrDirectory else fileOrDirectory.parent)
            return sequence(TypeScriptConfigServiceImplCompanionGetNearestParentTsConfigsSequenceClosure(dirToCheck, project, checkCurrentDirectoryOnly, fileOrDirectory))
        }

        /**
         * The default isAccepted is add on a fresh LinkedHashSet created per outer call and handed
         * down to every recursive call, so a config already seen yields nothing. For example, if A
         * references B and B references A, the result is A, B and the walk stops. A config that
         * fails to parse yields only itself.
         */
        internal fun processConfigsWithReferences(configFile: VirtualFile, psiManager: PsiManager, isAccepted: (VirtualFile) -> Boolean = LinkedHashSet<VirtualFile>()::add): Sequence<VirtualFile> {
            if (!isAccepted(configFile)) {
                return emptySequence()
            }
            val config = TypeScriptConfigBase.parseAndCacheConfig(configFile, psiManager) ?: return sequenceOf(configFile)
            // detect cycled references
            return sequenceOf(configFile) + config.references.asSequence().flatMap { processConfigsWithReferences(it, psiManager, isAccepted) }
        }

        /**
         * @param checkCurrentDirectoryOnly checking only the file directory itself
         */
        internal fun getNearestNonDefaultParentTsConfigs(fileOrDirectory: VirtualFile?, checkCurrentDirectoryOnly: Boolean): Sequence<VirtualFile> {
            if (fileOrDirectory == null || !fileOrDirectory.isValid) {
                return emptySequence()
            }
            // As in the project variant, a file always starts from its parent, even when checking
            // the current directory only.
            val dirToCheck = AtomicReference<VirtualFile?>(if (fileOrDirectory.isDirectory) fileOrDirectory else fileOrDirectory.parent)

            // File type associations are split into exact names and other matchers, which are
            // handed to the closure separately.
            val exactNames = ArrayList<String>()
            val other = ArrayList<FileNameMatcher>()
            FileTypeManagerEx.getInstanceEx().getAssociations(TypeScriptConfigFileType.INSTANCE).forEach {
                when (val matcher = it) {
                    is ExactFileNameMatcher -> {
                        exactNames.add(matcher.fileName)
                    }
                    else -> {
                        other.add(matcher)
                    }
                }
            }
            return sequence(TypeScriptConfigServiceImplCompanionGetNearestNonDefaultParentTsConfigsClosure(dirToCheck, exactNames, other, checkCurrentDirectoryOnly))
        }

        /**
         * @return list of files matching [exactNames] or [other] matchers in [dirToCheck]
         */
        internal fun findMatchingFiles(dirToCheck: VirtualFile, exactNames: List<String>, other: List<FileNameMatcher>): Sequence<VirtualFile> {
            // Lazily yields the files in dirToCheck that the closure matches against the exact
            // names and the other matchers.
            return sequence(TypeScriptConfigServiceImplCompanionFindMatchingFilesClosure(exactNames, dirToCheck, other))
        }

        /**
         * Maps each known config name to its index as a rank, e.g. tsconfig.json to 0 and
         * tsconfig.test.json to 6.
         */
        internal val priority = sequenceOf(
            "tsconfig.json",
            "tsconfig.editor.json",
            "tsconfig.app.json",
            "tsconfig.lib.json",
            "tsconfig.spec.json",
            "tsconfig.e2e.json",
            "tsconfig.test.json",
        ).mapIndexed { ind, el -> el to ind }.toMap()

        // config names excluded from the lookup
        private val disallowList = setOf(
            "tsconfig.base.json"
        )

        /**
         * Duplicates are removed first, then names in disallowList are dropped, so
         * tsconfig.base.json is never returned, and the rest is sorted by the closure's
         * comparator.
         */
        internal fun Sequence<VirtualFile>.sortConfigFilesByNamePriority(): Sequence<VirtualFile> {
            return this
                .distinct()
                .filter {
                    it.name !in disallowList
                }
                .sortedWith(TypeScriptConfigServiceImplCompanionSortConfigFilesByNamePriorityInlinedSortedByClosure())
        }
    }
}
