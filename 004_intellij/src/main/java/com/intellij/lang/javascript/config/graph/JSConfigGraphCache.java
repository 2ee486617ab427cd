/*
 * Caches import graphs per project, keyed by the integer id of a TypeScript config file or of a
 * standalone file, across four maps: a strong-valued map for config graphs and soft-valued maps
 * for file-scope, file-in-config-context and project-scope graphs. Listeners registered in the
 * constructor react to file system, workspace model, root and memory events. They either queue a
 * changed source file so its edges are recalculated, or drop every cache through reset. Each
 * getter first drains that queue, then returns the cached graph or builds one with createValue. It
 * publishes the new graph with putIfAbsent, so concurrent builders end up sharing one instance. A
 * soft cache of TypeScript files under a types directory is also kept here.
 */
package com.intellij.lang.javascript.config.graph;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryExcludeEntity;
import com.intellij.javascript.nodejs.library.node_modules.workspaceModel.NodeModulesDirectoryLibraryEntity;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.config.JSFileImports;
import com.intellij.lang.javascript.config.JSFileImportsImpl;
import com.intellij.lang.typescript.tsconfig.JSFileImportsFactory;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportsResolverProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.AdditionalLibraryRootsListener;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.platform.backend.workspace.WorkspaceModelChangeListener;
import com.intellij.platform.backend.workspace.WorkspaceModelTopics;
import com.intellij.platform.workspace.jps.entities.ContentRootEntity;
import com.intellij.platform.workspace.jps.entities.LibraryEntity;
import com.intellij.platform.workspace.storage.EntityChange;
import com.intellij.platform.workspace.storage.VersionedStorageChange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.ConcurrentIntObjectMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project-level service, so each project has its own caches. The message bus connection and the
 * low-memory registration use this instance as their parent disposable, so both end when the
 * service is disposed.
 */
@Service(Service.Level.PROJECT)
@ApiStatus.Internal
public final class JSConfigGraphCache implements Disposable {

  public static final Logger LOG = Logger.getInstance(JSConfigGraphCache.class);

  private final @NotNull Project myProject;
  /**
   * Config graphs are held strongly and leave only through reset or a rebuild in getGraph.
   */
  private final @NotNull ConcurrentIntObjectMap<JSImportGraph> myCache = ConcurrentCollectionFactory.createConcurrentIntObjectMap();
  /**
   * Soft values may be collected under memory pressure; a later get then misses and the graph is
   * simply rebuilt.
   */
  private final @NotNull ConcurrentIntObjectMap<JSImportGraph> myDetachedFilesCache = ConcurrentCollectionFactory.createConcurrentIntObjectSoftValueMap();
  private final @NotNull ConcurrentIntObjectMap<JSImportGraph> myDetachedFilesInConfigContextCache = ConcurrentCollectionFactory.createConcurrentIntObjectSoftValueMap();
  private final @NotNull ConcurrentIntObjectMap<JSImportGraph> myProjectScopeFilesCache = ConcurrentCollectionFactory.createConcurrentIntObjectSoftValueMap();
  /**
   * Files whose content changed and which appear in some initialized graph. It is concurrent
   * because listeners add to it while getters drain it on other threads.
   */
  private final @NotNull Set<VirtualFile> myFilesToRecalculate = ConcurrentCollectionFactory.createConcurrentSet();
  /**
   * Maps a types directory to the TypeScript files strictly beneath it; it is filled lazily by
   * getTypesFiles and emptied by reset.
   */
  private final ConcurrentMap<VirtualFile, Set<VirtualFile>> myTypesFiles = CollectionFactory.createConcurrentSoftMap();

  public static @NotNull JSConfigGraphCache getService(@NotNull Project project) {
    return project.getService(JSConfigGraphCache.class);
  }

  public JSConfigGraphCache(@NotNull Project project) {
    myProject = project;

    var connection = myProject.getMessageBus().connect(this);
    connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
        // With these caches empty, there is no graph to patch or discard, so the batch is ignored.
        if (myCache.isEmpty() && myDetachedFilesCache.isEmpty() && myProjectScopeFilesCache.isEmpty()) {
          return;
        }
        for (VFileEvent event : events) {
          if (!isAcceptableEvent(event)) {
            continue;
          }
          // Content edits and non-name property changes keep file identity, so only the edges of
          // that file are recomputed. Any other accepted event, such as a rename, create, delete
          // or move, triggers a full reset. The loop then breaks, because the reset also clears
          // the queue. For example, a batch of [edit a.ts, delete b.ts] queues a.ts and then
          // resets, leaving nothing queued.
          boolean isFileContentChange = event instanceof VFileContentChangeEvent
                                        || event instanceof VFilePropertyChangeEvent && !isFileNameChange((VFilePropertyChangeEvent)event);
          if (isFileContentChange) {
            addToRecalculateQueue(event.getFile());
          }
          else {
            reset();
            break;
          }
        }
      }
    });
    connection.subscribe(WorkspaceModelTopics.CHANGED, new WorkspaceModelChangeListener() {
      @Override
      public void changed(@NotNull VersionedStorageChange event) {
        // Changes to content roots, libraries or node_modules directory entities can change what
        // resolves where, so any one of them resets all caches.
        List<EntityChange<ContentRootEntity>> rootChanges = event.getChanges(ContentRootEntity.class);
        List<EntityChange<LibraryEntity>> libraryChanges = event.getChanges(LibraryEntity.class);
        List<EntityChange<NodeModulesDirectoryLibraryEntity>> nodeChanges = event.getChanges(NodeModulesDirectoryLibraryEntity.class);
        List<EntityChange<NodeModulesDirectoryExcludeEntity>> nodeExcChanges = event.getChanges(NodeModulesDirectoryExcludeEntity.class);
        if (!rootChanges.isEmpty() || !libraryChanges.isEmpty() || !nodeChanges.isEmpty() || !nodeExcChanges.isEmpty()) {
          reset();
        }
      }
    });
    connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        // Root changes caused only by the workspace model are already handled by the CHANGED
        // listener above, so resetting again is skipped.
        if (event.isCausedByWorkspaceModelChangesOnly()) {
          return;
        }
        reset();
      }
    });
    connection.subscribe(AdditionalLibraryRootsListener.TOPIC, (presentableLibraryName, oldRoots, newRoots, libraryNameForDebug) -> reset());
    LowMemoryWatcher.register(this::reset, LowMemoryWatcher.LowMemoryWatcherType.ONLY_AFTER_GC, this);
  }

  private static boolean isFileNameChange(@NotNull VFilePropertyChangeEvent event) {
    return VirtualFile.PROP_NAME.equals(event.getPropertyName());
  }

  /**
   * Directories are always accepted, because an event on a folder can affect every file under it.
   * Plain files count only if their name ends with one of the extensions known to the TypeScript
   * imports resolver; events without a file are ignored.
   */
  private static boolean isAcceptableEvent(@NotNull VFileEvent event) {
    VirtualFile file = event.getFile();
    if (file == null) return false;
    if (file.isDirectory()) return true;
    String[] extensions = TypeScriptImportsResolverProvider.getAllFileExtensionsWithDot();
    String extension = JSFileReferencesUtil.findExtension(file.getName(), extensions);
    return extension != null;
  }

  public @NotNull JSImportGraph getGraph(@NotNull TypeScriptConfig config) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // The queue is drained first, so the returned graph reflects pending edits.
    if (!myFilesToRecalculate.isEmpty()) {
      processFilesToRecalculate();
    }
    VirtualFile configFile = config.getConfigFile();
    int id = JSImportGraph.getFileId(configFile);
    JSFileImports references = config.getConfigImportResolveStructure();
    JSImportGraph graph = myCache.get(id);
    if (graph != null) {
      // The config's import structure changed since the graph was built (for example, edited
      // include patterns), so the cached graph is stale and a new one is built.
      if (!graph.getFileImports().equals(references)) {
        //re-evaluate graph if references are different
        JSImportGraph value = createValue(configFile, references, true);
        // replace succeeds only if the entry is still the graph read above. If it fails, another
        // thread either replaced the entry or a reset removed it. putIfAbsent then inserts the new
        // graph in the removed case, or adopts the other thread's graph.
        if (!myCache.replace(id, graph, value)) {
          //someone has already replaced graph, so just take that value
          JSImportGraph existing = myCache.putIfAbsent(id, value);
          if (existing != null) {
            value = existing;
          }
        }
        return value;
      }
      return graph;
    }
    else {
      return createOrUseGraph(configFile, id, references);
    }
  }

  /**
   * Cancellation is checked before building. putIfAbsent makes the first writer win, so racing
   * callers all return the same instance.
   */
  private @NotNull JSImportGraph createOrUseGraph(VirtualFile configFile, int id, JSFileImports references) {
    ProgressManager.checkCanceled();
    JSImportGraph value = createValue(configFile, references, false);
    JSImportGraph existingGraph = myCache.putIfAbsent(id, value);
    if (existingGraph != null) {
      value = existingGraph;
    }
    return value;
  }

  public @NotNull JSImportGraph getFileScopeInConfigContextGraph(@NotNull VirtualFile detachedFile, @Nullable TypeScriptConfig config) {
    if (!myFilesToRecalculate.isEmpty()) {
      processFilesToRecalculate();
    }
    // Without a config the call falls back to the plain file-scope graph, which lives in a
    // different map.
    if (config == null) {
      return getFileScopeGraph(detachedFile);
    }
    // The entry is keyed only by the file's id, not by the config, so the first graph stored for a
    // file is returned until reset or collection.
    int id = JSImportGraph.getFileId(detachedFile);
    JSImportGraph graph = myDetachedFilesInConfigContextCache.get(id);
    if (graph != null) {
      return graph;
    }
    JSImportGraph result = createValue(detachedFile, new JSFileImportsImpl(myProject, config), false);
    JSImportGraph existingValue = myDetachedFilesInConfigContextCache.putIfAbsent(id, result);
    return existingValue == null ? result : existingValue;
  }

  public @NotNull JSImportGraph getFileScopeGraph(@NotNull VirtualFile detachedFile) {
    if (!myFilesToRecalculate.isEmpty()) {
      processFilesToRecalculate();
    }
    int id = JSImportGraph.getFileId(detachedFile);
    JSImportGraph graph = myDetachedFilesCache.get(id);
    if (graph != null) {
      return graph;
    }
    JSImportGraph result = createValue(detachedFile,
                                       JSFileImportsFactory.createFileScopeImports(myProject, detachedFile), false);
    JSImportGraph existingValue = myDetachedFilesCache.putIfAbsent(id, result);
    return existingValue == null ? result : existingValue;
  }

  @ApiStatus.Internal
  public @NotNull JSImportGraph getProjectScopeGraph(@NotNull VirtualFile file) {
    if (!myFilesToRecalculate.isEmpty()) {
      processFilesToRecalculate();
    }
    int id = JSImportGraph.getFileId(file);
    JSImportGraph graph = myProjectScopeFilesCache.get(id);
    if (graph != null) {
      return graph;
    }
    JSImportGraph result = createValue(file,
                                       JSFileImportsFactory.createProjectScopeImports(myProject, file), false);
    JSImportGraph existingValue = myProjectScopeFilesCache.putIfAbsent(id, result);
    return existingValue == null ? result : existingValue;
  }

  /**
   * Synchronized so only one thread drains at a time. The emptiness check is repeated because
   * another thread may have drained the queue while this one waited.
   */
  private synchronized void processFilesToRecalculate() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    ProgressManager.checkCanceled();
    if (myFilesToRecalculate.isEmpty()) {
      return;
    }
    Collection<VirtualFile> toRemove = new ArrayList<>();
    try {
      for (VirtualFile file : myFilesToRecalculate) {
        ProgressManager.checkCanceled();
        // A queued file is patched in every initialized graph of the three maps that contains it,
        // not just in the first match.
        Consumer<JSImportGraph> consumer = it -> {
          if (!it.isInitialized()) {
            return;
          }
          if (it.containsFile(file)) {
            it.recalculateEdges(file);
          }
        };
        myCache.values().forEach(consumer);
        myDetachedFilesCache.values().forEach(consumer);
        myProjectScopeFilesCache.values().forEach(consumer);
        toRemove.add(file);
      }
    }
    finally {
      // Only processed files are removed, in finally. If checkCanceled throws partway, unvisited
      // files stay queued for the next getter call, and files added during iteration also stay.
      toRemove.forEach(myFilesToRecalculate::remove);
    }
  }

  /**
   * One containing initialized graph is enough to queue the file, so the scan returns at the first
   * hit. Files in no graph are not queued, because no edges depend on them.
   */
  private void addToRecalculateQueue(@Nullable VirtualFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (file == null) {
      return;
    }
    for (JSImportGraph graph : myCache.values()) {
      if (graph.isInitialized() && graph.containsFile(file)) {
        myFilesToRecalculate.add(file);
        return;
      }
    }
    for (JSImportGraph graph : myDetachedFilesCache.values()) {
      if (graph.isInitialized() && graph.containsFile(file)) {
        myFilesToRecalculate.add(file);
        return;
      }
    }
    for (JSImportGraph graph : myProjectScopeFilesCache.values()) {
      if (graph.isInitialized() && graph.containsFile(file)) {
        myFilesToRecalculate.add(file);
        return;
      }
    }
  }

  public void addToRecalculateQueue(@NotNull PsiFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    VirtualFile virtualFile = file.getVirtualFile();
    // Already-queued files skip the graph scans in the private overload.
    if (virtualFile == null || myFilesToRecalculate.contains(virtualFile)) {
      return;
    }
      addToRecalculateQueue(virtualFile);
  }

  public boolean isConfigInclude(@NotNull VirtualFile file,
                                 @NotNull TypeScriptConfig config) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // In dumb mode this returns false instead of building a graph.
    if (DumbService.isDumb(myProject)) {
      return false;
    }
    JSImportGraph graph = getGraph(config);
    return graph.containsFile(file);
  }

  /**
   * The queue is cleared along with the graphs, since pending recalculations would target graphs
   * that no longer exist.
   */
  public void reset() {
    myCache.clear();
    myDetachedFilesCache.clear();
    myDetachedFilesInConfigContextCache.clear();
    myFilesToRecalculate.clear();
    myProjectScopeFilesCache.clear();
    myTypesFiles.clear();
  }

  @NotNull
  public Set<VirtualFile> getTypesFiles(@NotNull VirtualFile types) {
    // On a race, both callers may compute the set, but putIfAbsent keeps the first one stored and
    // both return it.
    Set<VirtualFile> files = myTypesFiles.get(types);
    if (files != null) return files;

    Set<VirtualFile> result = calcTypes(types);
    Set<VirtualFile> prev = myTypesFiles.putIfAbsent(types, result);
    return prev != null ? prev : result;
  }

  @NotNull
  public Set<VirtualFile> calcTypes(@NotNull VirtualFile types) {
    Set<VirtualFile> result = VfsUtilCore.createCompactVirtualFileSet();
    // Narrows the all-project scope to files strictly inside types (the true argument excludes
    // types itself). For example, with types=/a, the file /a/b/c.ts is kept and /x/c.ts is not.
    // The index then yields every file of the TypeScript file type in that scope.
    DelegatingGlobalSearchScope scope = new DelegatingGlobalSearchScope(GlobalSearchScope.allScope(myProject)) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return super.contains(file) && VfsUtilCore.isAncestor(types, file, true);
      }
    };
    FileTypeIndex.processFiles(TypeScriptFileType.INSTANCE, file -> {
      result.add(file);
      return true;
    }, scope);
    return result;
  }

  @Override
  public void dispose() {
    reset();
  }

  /**
   * Wraps the references in a new graph; the rebuild flag only changes the debug message.
   */
  static @NotNull JSImportGraph createValue(@NotNull VirtualFile configOrRoot,
                                            @NotNull JSFileImports references, boolean rebuild) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Requested " + (rebuild ? "rebuild" : "build") + " graph for " + configOrRoot.getPath());
    }
    return new JSImportGraph(references);
  }
}
