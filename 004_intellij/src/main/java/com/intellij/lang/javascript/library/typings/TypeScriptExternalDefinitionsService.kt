/*
 * Keeps a per-project cache of installed type-definition packages, keyed by package name with a
 * SemVer version, and saves it to the cache file. Package.json and JS library changes call
 * scheduleUpdate. In unit tests that runs installForProject at once; otherwise it emits into a
 * debounced flow collected in the service's coroutine scope. installForProject asks every
 * contributor for definitions, checks or installs each through the registry, updates or evicts
 * cache entries, and fires a roots change if anything differs. getState and loadState turn the
 * cache into a map of version strings and back.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.RootsChangeRescanningInfo
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.util.EmptyRunnable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.util.text.SemVer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import kotlin.jvm.JvmStatic

/**
 * Manages external type definitions using [contributors][TypeScriptExternalDefinitionsContributor],
 * synchronises with [TypeScriptExternalDefinitionsRegistry], removes unused definitions.
 */
@ApiStatus.Experimental
@State(
  name = "TypeScriptExternalDefinitions",
  storages = [Storage(StoragePathMacros.CACHE_FILE, roamingType = RoamingType.DISABLED)],
)
class TypeScriptExternalDefinitionsService(
  private val project: Project,
  coroutineScope: CoroutineScope,
) : PersistentStateComponent<TypeScriptExternalDefinitionsServiceState> {
  /**
   * One replayed slot with DROP_OLDEST keeps only the newest request, so tryEmit never fails; five
   * emits within three seconds reach the collector as one value three seconds after the last.
   */
  private val installRequests = MutableSharedFlow<Unit>(1, 0, BufferOverflow.DROP_OLDEST)

  /**
   * Used external definitions for all project roots.
   */
  private val usedExternalDefinitions = ConcurrentHashMap<String, SemVer>() // the package name -> version

  /**
   * True while a roots change is queued, so repeated calls collapse into one queued change.
   */
  private val pendingRootsChanged = AtomicBoolean()

  init {
    // The connection is tied to the coroutine scope, so both listeners stop when that scope ends.
    val connection = project.getMessageBus().connect(coroutineScope)
    connection.subscribe(PackageJsonFileManager.CHANGES_TOPIC, PackageJsonFileManager.PackageJsonChangesListener { scheduleUpdate() })
    connection.subscribe(JSLibraryManager.TOPIC, JSLibraryManager.JSLibraryManagerChangeListener { scheduleUpdate() })
    // Force update caches if flag changed
    Registry.get("typescript.external.type.definitions").addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        fireRootsChanged()
      }
    }, coroutineScope)

    // collectLatest cancels a collection still running when a newer debounced request arrives,
    // then passes the new one to the closure built with this service.
    coroutineScope.launch {
      installRequests
        .debounce(3.seconds)
        .collectLatest(TypeScriptExternalDefinitionsServiceClosure4x1(this@TypeScriptExternalDefinitionsService))
    }
  }

  /**
   * Returns at once when the registry flag is off, so no work is queued or run.
   */
  fun scheduleUpdate() {
    if (!TypeScriptExternalDefinitionsRegistry.isEnabled()) return
    LOG.debug(Throwable()) { "Scheduling update. Used definitions: " + getCachedExternalDefinitions() }
    if (ApplicationManager.getApplication().isUnitTestMode) {
      runBlockingMaybeCancellable { installForProject() }
    } else {
      check(installRequests.tryEmit(Unit))
    }
  }

  /**
   * Get a resolved types definition package name for the project for the given source package that may have types,
   * does not guarantee existence and availability. Typically used to check if the types for a given source package
   * are likely to exist and can be used in the project. Doesn't trigger expensive types resolving and installing.
   *
   * @param sourcePackage the source package name, not definitions (e.g., "node")
   * @return the definitions package name (e.g., "@types/node") or null if not known
   */
  fun resolveCachedExternalDefinitionForPackage(sourcePackage: String): TypeScriptPackageName? {
    // Reads only the in-memory cache, so the answer is null while the flag is off or until an
    // install pass or loadState has stored that typings package.
    if (!TypeScriptExternalDefinitionsRegistry.isEnabled()) return null
    val packageName = TypeScriptDefinitionsUtils.getTypingsPackageName(sourcePackage)
    return usedExternalDefinitions[packageName]?.let { TypeScriptPackageName(packageName, it) }
  }

  /**
   * Callers must pass a typings package name and a non-null version; otherwise check throws
   * IllegalStateException or the non-null assertion throws.
   */
  private fun cacheInstalledDefinition(typingsPackage: TypeScriptPackageName) {
    check(TypeScriptDefinitionsUtils.isTypingsPackage(typingsPackage.name))
    usedExternalDefinitions[typingsPackage.name] = typingsPackage.version!!
  }

  private fun evictInstalledDefinitionFromCache(packageName: String) {
    usedExternalDefinitions.remove(packageName)
  }

  /**
   * Returns a new set built from the map, so later cache changes do not alter it; it is empty
   * while the flag is off, even if the map still holds entries.
   */
  fun getCachedExternalDefinitions(): Set<TypeScriptPackageName> =
    when {
      !TypeScriptExternalDefinitionsRegistry.isEnabled() -> emptySet()
      else ->
        usedExternalDefinitions.entries.mapTo(HashSet()) { TypeScriptPackageName(it.key, it.value) }
    }

  suspend fun installForProject() {
    if (project.isDisposed || !TypeScriptExternalDefinitionsRegistry.isEnabled()) return
    LOG.debug { "Install type definitions for project [${project.getName()}] started" }
    val definitions = HashSet<String>()
    val changedDefinitions = HashSet<String>()
    val registry = TypeScriptExternalDefinitionsRegistry.getInstance()

    // Names are recorded on first sight, so when two contributors give the same package, only the
    // first entry counts and any other version of it is skipped.
    for (contributor in TypeScriptExternalDefinitionsContributor.EP_NAME.getExtensionList()) {
      for (typeDefinition in contributor.getTypeDefinitions(project).orEmpty()) {
        if (!TypeScriptDefinitionsUtils.isTypingsPackage(typeDefinition.name) || typeDefinition.version == null) {
          LOG.warn("Invalid type definition package contributed: $typeDefinition")
          continue  // we need a valid package name and exact version
        }

        val firstTime = definitions.add(typeDefinition.name)
        if (!firstTime) continue

        // An install is tried only when the registry cannot confirm an existing install; if both
        // branches are false, nothing is cached for that name.
        when {
          registry.ensureExternalDefinitionsInstalled(typeDefinition) -> {
            // An entry that is already cached with the same version is not re-added and is not
            // counted as changed; a new or different version is cached and fires a roots change.
            if (usedExternalDefinitions[typeDefinition.name] != typeDefinition.version) {
              changedDefinitions.add(typeDefinition.name)
              cacheInstalledDefinition(typeDefinition)
            }
          }

          // After an install that reports success, resolution is checked again, so a package that
          // installed but does not resolve is not cached.
          installTypeDefinitionsPackage(typeDefinition, registry) -> {
            // verify existing resolution
            if (registry.ensureExternalDefinitionsInstalled(typeDefinition)) {
              changedDefinitions.add(typeDefinition.name)
              cacheInstalledDefinition(typeDefinition)
            }
            else {
              LOG.warn("Installation completed but not succeeded: $typeDefinition")
            }
          }
        }
      }
    }

    // Example: cache {@types/node, @types/jest} and contributors give only @types/node, so
    // @types/jest is evicted. A name contributed but not installed is still in definitions, so an
    // older cached entry for it is kept.
    val removed = usedExternalDefinitions.keys - definitions
    for (r in removed) {
      evictInstalledDefinitionFromCache(r)
    }
    if (changedDefinitions.isNotEmpty() || !removed.isEmpty()) {
      LOG.info("Type definition roots changed: project [${project.getName()}], added/updated $changedDefinitions, removed: $removed")
      fireRootsChanged()
    }
    LOG.debug { "Install type definitions for project [${project.getName()}] completed" }
  }

  /**
   * The project disposal check and the scheduling run inside a read action. runWhenSmart then
   * delays the write action until indexing is finished.
   */
  private fun fireRootsChanged() {
    // A call made while a change is already queued is dropped, because that queued change will
    // rescan anyway.
    if (pendingRootsChanged.compareAndSet(false, true)) {
      ReadAction.run<RuntimeException> {
        if (project.isDisposed) return@run
        DumbService.getInstance(project).runWhenSmart(Runnable {
          try {
            runWriteAction {
              val srme = ProjectRootManagerEx.getInstanceEx(project)
              srme.makeRootsChange(EmptyRunnable.getInstance(), RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED)
            }
          }
          finally {
            // Cleared in finally so a failing write action does not block later roots changes.
            pendingRootsChanged.set(false)
          }
        })
      }
    }
  }

  private fun installTypeDefinitionsPackage(
    typingsPackage: TypeScriptPackageName,
    registry: TypeScriptExternalDefinitionsRegistry,
  ): Boolean {
    try {
      LOG.debug { "Begin typings package installation: $typingsPackage" }
      val progress = ProgressIndicatorProvider.getGlobalProgressIndicator() ?: EmptyProgressIndicator()
      // Waits at most two minutes. A timeout or a failed future raises an exception that the catch
      // below turns into false.
      val packageRoot = registry.installPackage(typingsPackage, project, progress).get(2, TimeUnit.MINUTES)
      val result = packageRoot != null
      if (!result) {
        LOG.warn("Package $typingsPackage is not installed")
      }
      return result
    }
    catch (e: Exception) {
      // Control-flow exceptions such as cancellation are rethrown instead of being logged as
      // install failures.
      if (e is ControlFlowException) throw e
      LOG.warn("Unable to install package $typingsPackage", e)
      return false
    }
  }

  override fun getState(): TypeScriptExternalDefinitionsServiceState {
    val packages = HashMap<String, String>()
    for (entry in usedExternalDefinitions.entries) {
      // Versions are saved as strings from getParsedVersion; loadState parses them back with
      // TypeScriptPackageName.from.
      packages[entry.key] = entry.value.getParsedVersion()
    }
    // An empty cache yields the shared EMPTY_STATE instead of a new object.
    return if (packages.isEmpty()) EMPTY_STATE else TypeScriptExternalDefinitionsServiceState(packages)
  }

  /**
   * Entries are added to the existing map without clearing it first, and entries with an empty
   * version string are skipped. A key that is not a typings package name makes
   * cacheInstalledDefinition throw.
   */
  override fun loadState(state: TypeScriptExternalDefinitionsServiceState) {
    for (entry in state.packages.entries) {
      if (entry.value.isNotEmpty()) {
        cacheInstalledDefinition(TypeScriptPackageName.from(entry.key, entry.value))
      }
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): TypeScriptExternalDefinitionsService = project.service()
  }
}
