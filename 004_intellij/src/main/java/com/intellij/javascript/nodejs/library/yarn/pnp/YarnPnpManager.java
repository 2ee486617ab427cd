/*
 * Keeps track of Yarn Plug'n'Play loader files (.pnp.js and .pnp.cjs) in a project and answers
 * dependency lookups against them. A VFS listener sends created, renamed, moved, edited and
 * deleted loader files to addPnpJsFile, handleFileContentChanged and handleFileDeleted. These
 * change a concurrent map keyed by the loader file and clear two lazily rebuilt snapshots: a list
 * and a map keyed by parent directory. Parsing runs on a shared two-thread pool through
 * refreshLibrariesAsync. When any file reports changed roots, the change tracker is bumped and the
 * JS library manager is asked to commit. Lookups walk up from a file to the nearest directory that
 * holds a loader file, then search that file's workspace list.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterChangeListener;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpEntityHelperKt;
import com.intellij.javascript.nodejs.packageJson.PackageJsonDependenciesExternalUpdateManager;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.BoundedTaskExecutor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Deferred;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * The known loader files are persisted to the cache file storage, so they survive restarts without
 * entering the project configuration.
 */
@State(
        name = "YarnPnpManager",
        storages = @Storage(StoragePathMacros.CACHE_FILE)
)
@Service(Service.Level.PROJECT)
public final class YarnPnpManager implements PersistentStateComponent<YarnPnpManagerState>, Disposable {

    public static final String PNP_JS = ".pnp.js";
    public static final String PNP_CJS = ".pnp.cjs";

    private static final Logger LOG = Logger.getInstance(YarnPnpManager.class);

    /**
     * Static, so all projects share it, and it runs at most two refreshes at a time.
     * isWorkspaceModelUpdated casts it to BoundedTaskExecutor, so it must keep coming from
     * createBoundedApplicationPoolExecutor.
     */
    private static final ExecutorService ourExecutorService =
            AppExecutorUtil.createBoundedApplicationPoolExecutor(YarnPnpManager.class.getSimpleName() + " Pool", 2);

    private final Project myProject;
    /**
     * The primary store of tracked loader files; the list and root snapshots are derived from it
     * and must be reset after each mutation.
     */
    private final ConcurrentMap<VirtualFile, YarnPnpFile> myFileMap = new ConcurrentHashMap<>();
    private final boolean myJsAwareProject;

    /**
     * Null means stale; getPnpFiles rebuilds it on the next read.
     */
    private volatile List<YarnPnpFile> myPnpFilesSnapshot;
    /**
     * Maps each loader file's parent directory to that file; null means stale and
     * getPnpRootToFileMap rebuilds it.
     */
    private volatile Map<VirtualFile, YarnPnpFile> myRootToFileMap;
    /**
     * Resolved lazily by getLibraryManager and kept once non-null.
     */
    private JSLibraryManager myLibraryManager;
    /**
     * Incremented in reloadLibrariesLater each time library roots are reported changed or a
     * tracked loader file is removed with a reload.
     */
    private final SimpleModificationTracker myYarnChangeTracker = new SimpleModificationTracker();
    /**
     * Flipped once by scheduleUpdateOnNodeInterpreterChange so the interpreter listener is
     * registered at most once per manager.
     */
    private final AtomicBoolean myInterpreterChangeListenerAdded = new AtomicBoolean(false);
    private boolean myRefreshLibrariesAfterLoadingState = true;
    /**
     * Holds the updates registered in tests until each completes; each entry removes itself on
     * completion.
     */
    private final List<Deferred<Unit>> myWorkspaceModelUpdates = new CopyOnWriteArrayList<>();

    /**
     * The file listener uses this service as its parent disposable, so it is removed when the
     * service is disposed. For IDEA projects myJsAwareProject is false, which makes
     * acceptPnpJsFile reject every file.
     */
    public YarnPnpManager(@NotNull Project project) {
        myProject = project;
        VirtualFileManager.getInstance().addAsyncFileListener(new YarnPnpFileListener(), this);
        myJsAwareProject = !NodeModulesDirectoryManager.isIdeaProject(project);
    }

    /**
     * Intentionally empty: the file and interpreter listeners were registered with this instance
     * as parent and are released by the disposer.
     */
    @Override
    public void dispose() {

    }

    /**
     * Scans the snapshot and returns the first dependency found. The snapshot follows
     * ConcurrentHashMap iteration order, so when two loader files could both match, the winner is
     * not defined.
     */
    public @Nullable YarnPnpDependency findDependencyByFileOrDirectory(@NotNull VirtualFile fileOrDirectory) {
        for (YarnPnpFile pnpFile : getPnpFiles()) {
            YarnPnpWorkspaceList list = pnpFile.getWorkspaceList();
            if (list != null) {
                YarnPnpDependency dependency = list.findDependencyByFile(fileOrDirectory);
                if (dependency != null) {
                    return dependency;
                }
            }
        }
        return null;
    }

    /**
     * Exact lookup by the loader file itself; unlike isUnderPnp it does not walk up the directory
     * tree.
     */
    public @Nullable YarnPnpFile findPnpFile(@Nullable VirtualFile pnpJsFile) {
        return pnpJsFile != null ? myFileMap.get(pnpJsFile) : null;
    }

    public static @NotNull YarnPnpManager getInstance(@NotNull Project project) {
        return project.getService(YarnPnpManager.class);
    }

    @Override
    public @NotNull YarnPnpManagerState getState() {
        return YarnPnpManagerState.convertFileListToState(myFileMap.values());
    }

    /**
     * Replaces the whole map with the persisted files and invalidates the snapshots. The refresh
     * passes deleteIfNotAccepted=true so that loader files that are gone, were renamed, or now lie
     * under node_modules or a library since the last session are dropped.
     */
    @Override
    public void loadState(@NotNull YarnPnpManagerState state) {
        Map<VirtualFile, YarnPnpFile> map =
                ContainerUtil.map2Map(state.convertStateToFileList(myProject), file -> Pair.create(file.getPnpFile(), file));
        myFileMap.clear();
        myFileMap.putAll(map);
        resetSnapshot();
        if (myRefreshLibrariesAfterLoadingState) {
            refreshLibrariesAsync(myFileMap.values(), true);
        }
    }

    @TestOnly
    public void setRefreshLibrariesAfterLoadingState(boolean refreshLibrariesAfterLoadingState) {
        myRefreshLibrariesAfterLoadingState = refreshLibrariesAfterLoadingState;
    }

    /**
     * Returning early on an empty collection means no external update action is opened. The
     * runnable from updateActionStarted closes that action and runs in finally, so the action ends
     * even if parsing throws.
     */
    private void refreshLibrariesAsync(@NotNull Collection<YarnPnpFile> files, boolean deleteIfNotAccepted) {
        if (files.isEmpty()) {
            return;
        }

        Runnable runnable = PackageJsonDependenciesExternalUpdateManager.getInstance(myProject).updateActionStarted(null, null);

        ourExecutorService.execute(() -> {
            try {
                doRefreshLibraries(files, deleteIfNotAccepted);
            }
            finally {
                runnable.run();
            }
        });
    }

    /**
     * Rejected files are removed without reloading right away, but they set the flag so only one
     * reload happens for the whole batch. For example, with three files where one is rejected and
     * two report no change, the flag ends true and reloadLibrariesLater runs once.
     */
    private void doRefreshLibraries(@NotNull Collection<YarnPnpFile> files, boolean deleteIfNotAccepted) {
        boolean reloadLibraries = false;
        for (YarnPnpFile file : files) {
            if (deleteIfNotAccepted) {
                // Acceptance queries ProjectFileIndex, so it runs inside a read action;
                // Boolean.TRUE.equals turns the boxed result into a plain boolean.
                boolean accepted = Boolean.TRUE.equals(ReadAction.compute(() -> acceptPnpJsFile(file.getPnpFile())));
                if (!accepted) {
                    handleFileDeleted(file.getPnpFile(), false);
                    reloadLibraries = true;
                    continue;
                }
            }
            reloadLibraries |= file.refresh();
        }
        LOG.info(reloadLibraries ? "Libraries roots changed, reloading" : "No libraries roots changed");
        if (reloadLibraries) {
            reloadLibrariesLater();
        }
        // Reached on every refresh, but only the first call actually registers the listener.
        scheduleUpdateOnNodeInterpreterChange();
    }

    @TestOnly
    public void registerWorkspaceModelUpdate(@NotNull CompletableDeferred<Unit> entityUpdate) {
        myWorkspaceModelUpdates.add(entityUpdate);
        entityUpdate.invokeOnCompletion(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                myWorkspaceModelUpdates.remove(entityUpdate);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Returns whether the background executor is idle and no registered workspace model update is pending.
     */
    @TestOnly
    public boolean isWorkspaceModelUpdated() {
        // The executor is static, so queued refreshes from any project keep this false.
        return ((BoundedTaskExecutor) ourExecutorService).isEmpty() && myWorkspaceModelUpdates.isEmpty();
    }

    /**
     * The flag is set before the disposal check. If the project is already disposed on the first
     * attempt, no listener is ever registered. An interpreter change re-parses every tracked file
     * without the acceptance check.
     */
    private void scheduleUpdateOnNodeInterpreterChange() {
        if (myInterpreterChangeListenerAdded.compareAndSet(false, true)) {
            ReadAction.run(() -> {
                if (!myProject.isDisposed()) {
                    NodeJsInterpreterManager.getInstance(myProject).addChangeListener(new NodeJsInterpreterChangeListener() {
                        @Override
                        public void interpreterChanged(@Nullable NodeJsInterpreter newInterpreter) {
                            refreshLibrariesAsync(myFileMap.values(), false);
                        }
                    }, this);
                }
            });
        }
    }

    /**
     * The first get and accept avoid building a YarnPnpFile for known or rejected files.
     * putIfAbsent decides the winner when two events race on the same file, so the workspace
     * entity is added and the refresh queued only once.
     */
    public void addPnpJsFile(@NotNull VirtualFile pnpJsFile) {
        if (myFileMap.get(pnpJsFile) == null && acceptPnpJsFile(pnpJsFile)) {
            YarnPnpFile file = new YarnPnpFile(pnpJsFile, myProject);
            if (myFileMap.putIfAbsent(pnpJsFile, file) == null) {
                YarnPnpEntityHelperKt.addPnpEntity(myProject, file);
                resetSnapshot();
                refreshLibrariesAsync(Collections.singletonList(file), false);
            }
        }
    }

    /**
     * Example: <root>/.pnp.cjs is accepted if it is not in a library, while
     * <root>/a/node_modules/b/.pnp.cjs is rejected because node_modules lies between the content
     * root and the file. Files outside any content root are rejected as well.
     */
    private boolean acceptPnpJsFile(@NotNull VirtualFile pnpJsFile) {
        if (!pnpJsFile.isValid() || !isPnpJsFile(pnpJsFile)) return false;
        ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(myProject);
        VirtualFile contentRoot = fileIndex.getContentRootForFile(pnpJsFile, false);
        return contentRoot != null && !JSLibraryUtil.hasDirectoryInPath(pnpJsFile, "node_modules", contentRoot)
               && !fileIndex.isInLibrary(pnpJsFile) && myJsAwareProject;
    }

    /**
     * Both caches must be cleared together, because lookups use the root map and listing uses the
     * list.
     */
    private void resetSnapshot() {
        myPnpFilesSnapshot = null;
        myRootToFileMap = null;
    }

    /**
     * The immutable copy is stored so repeated calls share one list until the next resetSnapshot.
     */
    public @NotNull List<YarnPnpFile> getPnpFiles() {
        List<YarnPnpFile> files = myPnpFilesSnapshot;
        if (files == null) {
            files = List.copyOf(myFileMap.values());
            myPnpFilesSnapshot = files;
        }
        return files;
    }

    public boolean hasPnpFiles() {
        return !getPnpFiles().isEmpty();
    }

    /**
     * True for the loader file's own directory and any file or directory below it.
     */
    public boolean isUnderPnp(@NotNull VirtualFile fileOrDirectory) {
        return findContainingPnpFile(fileOrDirectory) != null;
    }

    public @NotNull ModificationTracker getYarnChangeTracker() {
        return myYarnChangeTracker;
    }

    /**
     * A loader file with no parent is logged and skipped. If one directory holds both .pnp.js and
     * .pnp.cjs, their keys collide and only one of them is kept, so lookups under that directory
     * use it.
     */
    private @NotNull Map<VirtualFile, YarnPnpFile> getPnpRootToFileMap() {
        Map<VirtualFile, YarnPnpFile> rootToFileMap = myRootToFileMap;
        if (rootToFileMap == null) {
            rootToFileMap = Map.copyOf(ContainerUtil.map2MapNotNull(myFileMap.values(), pnpFile -> {
                VirtualFile parent = pnpFile.getPnpFile().getParent();
                if (parent == null) {
                    LOG.error("No parent for " + pnpFile.getPnpFile());
                    return null;
                }
                return Pair.create(parent, pnpFile);
            }));
            myRootToFileMap = rootToFileMap;
        }
        return rootToFileMap;
    }

    /**
     * The tracker is bumped before the commit is scheduled, so anything keyed on it sees the
     * change no later than the library update.
     */
    private void reloadLibrariesLater() {
        myYarnChangeTracker.incModificationCount();
        JSLibraryManager libraryManager = getLibraryManager();
        if (libraryManager != null) {
            libraryManager.scheduleCommitChanges(null);
        }
    }

    /**
     * A null from a disposed project is not cached, so the next call tries again.
     */
    private @Nullable JSLibraryManager getLibraryManager() {
        JSLibraryManager libraryManager = myLibraryManager;
        if (libraryManager == null) {
            libraryManager = ReadAction.compute(() -> myProject.isDisposed() ? null : JSLibraryManager.getInstance(myProject));
            myLibraryManager = libraryManager;
        }
        return libraryManager;
    }

    /**
     * Clearing the workspace list stops any caller still holding this YarnPnpFile from resolving
     * dependencies through it. doRefreshLibraries passes false because it batches the reload
     * itself.
     */
    private void handleFileDeleted(@NotNull VirtualFile pnpJsFile, boolean reloadLibraries) {
        YarnPnpFile pnpFile = myFileMap.remove(pnpJsFile);
        if (pnpFile != null) {
            pnpFile.setWorkspaceList(null);
            YarnPnpEntityHelperKt.removePnpEntity(myProject, pnpFile);
            resetSnapshot();
            if (reloadLibraries) {
                reloadLibrariesLater();
            }
        }
    }

    /**
     * Untracked files are ignored. For tracked ones the workspace entity is removed now and a
     * re-parse is queued without the acceptance check.
     */
    private void handleFileContentChanged(@NotNull VirtualFile pnpJsFile) {
        YarnPnpFile pnpFile = myFileMap.get(pnpJsFile);
        if (pnpFile != null) {
            YarnPnpEntityHelperKt.removePnpEntity(myProject, pnpFile);
            refreshLibrariesAsync(Collections.singletonList(pnpFile), false);
        }
    }

    /**
     * Resolves the workspace that owns packageJson, then looks the name up in that workspace; null
     * if either step fails.
     */
    public @Nullable YarnPnpDependency findDependency(@NotNull VirtualFile packageJson, @NotNull String dependencyName) {
        YarnPnpWorkspace workspace = findWorkspaceByFile(packageJson);
        return workspace != null ? workspace.findDependencyByName(dependencyName) : null;
    }

    public boolean hasDirectOrIndirectDependency(@NotNull VirtualFile packageJson, @NotNull String dependencyName) {
        YarnPnpWorkspace workspace = findWorkspaceByFile(packageJson);
        return workspace != null && workspace.hasDirectOrIndirectDependency(dependencyName);
    }

    /**
     * Null when no loader file covers packageJson, no workspace owns it, or the dependency is
     * unknown.
     */
    public @Nullable VirtualFile findInstalledPackageDir(@NotNull VirtualFile packageJson, @NotNull String dependencyName) {
        YarnPnpDependency dependency = findDependency(packageJson, dependencyName);
        if (dependency != null) {
            return dependency.resolveLocation();
        }
        return null;
    }

    public @Nullable String getDependencyRequireableLocation(@NotNull VirtualFile packageJson, @NotNull String dependencyName) {
        YarnPnpDependency dependency = findDependency(packageJson, dependencyName);
        if (dependency != null) {
            return dependency.getRequireableLocation();
        }
        return null;
    }

    /**
     * Two-step lookup: the nearest loader file's workspace list, then the workspace inside it that
     * owns packageJson.
     */
    private @Nullable YarnPnpWorkspace findWorkspaceByFile(@NotNull VirtualFile packageJson) {
        YarnPnpWorkspaceList workspaceList = findWorkspaceList(packageJson);
        if (workspaceList != null) {
            return workspaceList.findWorkspaceByFile(packageJson);
        }
        return null;
    }

    private @Nullable YarnPnpWorkspaceList findWorkspaceList(@NotNull VirtualFile packageJson) {
        YarnPnpFile pnpFile = findContainingPnpFile(packageJson);
        return pnpFile != null ? pnpFile.getWorkspaceList() : null;
    }

    /**
     * Walks upward starting at the file itself and stops at the first directory that is a key, so
     * the nearest loader file wins. Example: with /repo/.pnp.cjs and /repo/sub/.pnp.cjs,
     * /repo/sub/pkg/package.json resolves to the one in sub. The empty-map check skips the walk
     * entirely.
     */
    private @Nullable YarnPnpFile findContainingPnpFile(@NotNull VirtualFile file) {
        Map<VirtualFile, YarnPnpFile> pnpRootToFileMap = getPnpRootToFileMap();
        if (pnpRootToFileMap.isEmpty()) return null;
        return JSProjectUtil.traverseUpAndFindFirst(file, f -> pnpRootToFileMap.get(f));
    }

    @Contract("null -> false")
    public static boolean isPnpJsFile(@Nullable VirtualFile file) {
        // Directories named like a loader file are excluded.
        return file != null && !file.isDirectory() && isPnpJsFileName(file.getNameSequence());
    }

    @Contract("null -> false")
    public static boolean isPnpJsFileName(@Nullable CharSequence fileName) {
        // Exact, case-sensitive comparison with both loader names; null matches neither.
        return StringUtil.equals(fileName, PNP_JS) || StringUtil.equals(fileName, PNP_CJS);
    }

    private class YarnPnpFileListener implements AsyncFileListener {

        /**
         * Filtering happens here, before the VFS change is applied; returning null when nothing is
         * relevant means no applier is created. The applier handles each event only after the
         * change has been applied.
         */
        @Override
        public @Nullable ChangeApplier prepareChange(@NotNull List<? extends @NotNull VFileEvent> events) {
            List<VFileEvent> relevantEvents = ContainerUtil.filter(events, YarnPnpFileListener::isRelevantEvent);
            return relevantEvents.isEmpty() ? null : new ChangeApplier() {
                @Override
                public void afterVfsChange() {
                    for (VFileEvent event : relevantEvents) {
                        if (event instanceof VFileDeleteEvent) {
                            tryDelete(event.getFile());
                        }
                        else if (event instanceof VFileContentChangeEvent) {
                            tryHandleFileContentChanged(event.getFile());
                        }
                        else if (event instanceof VFilePropertyChangeEvent) {
                            VFilePropertyChangeEvent renameEvent = (VFilePropertyChangeEvent)event;
                            // A rename that keeps the same name is ignored. Otherwise the file is
                            // removed under its key and offered again, so addPnpJsFile checks the
                            // new name and place. For example, .pnp.js renamed to index.js stays
                            // removed, while .pnp.js renamed to .pnp.cjs is tracked again.
                            if (renameEvent.isRename() && !Objects.equals(renameEvent.getOldValue(), renameEvent.getNewValue())) {
                                tryDelete(renameEvent.getFile());
                                tryAdd(renameEvent.getFile());
                            }
                        }
                        else if (event instanceof VFileMoveEvent) {
                            // Remove-then-add re-runs acceptPnpJsFile at the new location, so a
                            // loader file moved into node_modules or out of the content roots
                            // stays untracked.
                            tryDelete(event.getFile());
                            tryAdd(event.getFile());
                        }
                        else if (event instanceof VFileCreateEvent) {
                            tryAdd(event.getFile());
                        }
                        else if (event instanceof VFileCopyEvent) {
                            tryAdd(event.getFile());
                        }
                    }
                }
            };
        }

        private void tryAdd(@Nullable VirtualFile pnpJsFile) {
            if (pnpJsFile != null) {
                addPnpJsFile(pnpJsFile);
            }
        }

        private void tryDelete(@Nullable VirtualFile pnpJsFile) {
            if (pnpJsFile != null) {
                handleFileDeleted(pnpJsFile, true);
            }
        }

        private void tryHandleFileContentChanged(@Nullable VirtualFile pnpJsFile) {
            if (pnpJsFile != null) {
                handleFileContentChanged(pnpJsFile);
            }
        }

        /**
         * Create events are matched by child name. A rename counts if either the old or the new
         * name is a loader name, so renames both into and out of the pattern are seen; other
         * property changes are ignored. All other events are matched by the file's current name.
         */
        private static boolean isRelevantEvent(@NotNull VFileEvent event) {
            if (event instanceof VFileCreateEvent) {
                return !((VFileCreateEvent)event).isDirectory() && isPnpJsFileName(((VFileCreateEvent)event).getChildName());
            }
            if (event instanceof VFilePropertyChangeEvent) {
                VFilePropertyChangeEvent e = ((VFilePropertyChangeEvent)event);
                if (e.isRename()) {
                    CharSequence oldName = ObjectUtils.tryCast(e.getOldValue(), CharSequence.class);
                    CharSequence newName = ObjectUtils.tryCast(e.getNewValue(), CharSequence.class);
                    return isPnpJsFileName(oldName) || isPnpJsFileName(newName);
                }
                return false;
            }
            return isPnpJsFile(event.getFile());
        }
    }
}
