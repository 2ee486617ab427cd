/*
 * Tracks which remote module URLs the project references, gathering them from two indexes plus
 * URLs that registry events add or remove. Each update compares a combined VFS, PSI and event
 * modification stamp with the stamp in the current snapshot, rescans only when they differ, and
 * installs the result with compare-and-set. If the URL set changed, the library manager is asked
 * to update. Outside unit test mode each finished update schedules the next one, so rescans
 * repeat. Only the URL set is persisted, and loading it resets the stamp so the next update
 * rescans.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.lang.javascript.index.HtmlScriptSrcIndex;
import com.intellij.lang.javascript.psi.stubs.JSUsedRemoteModulesIndex;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.util.SingleAlarm;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Service to detect remote module URLs referenced in the project.
 * The detected set of modules is persisted as component state.
 */
@Service(Service.Level.PROJECT)
@State(name = "JSRemoteModulesUsagesDetector", storages = @Storage(value = "$CACHE_FILE$"))
public final class JSRemoteModulesUsagesDetector implements PersistentStateComponent<JSRemoteModulesUsagesDetector.JSRemoteModulesUsagesDetectorState>,
                                                            JSRemoteModulesChangeListener {
  /**
   * Delay before the next rescan, scheduled after each non-blocking update finishes.
   */
  private static final int PERIODIC_TIMEOUT_MS = ApplicationManager.getApplication().isUnitTestMode() ? 500 : 20_000;
  private static final int IMMEDIATE_TIMEOUT_MS = 100;

  public static JSRemoteModulesUsagesDetector getInstance(@NotNull Project project) {
    return project.getService(JSRemoteModulesUsagesDetector.class);
  }

  private final @NotNull CoroutineScope coroutineScope;
  private final Project project;
  private final @NotNull SingleAlarm alarm;
  /**
   * Starts with an empty set and a -1 stamp, like a freshly loaded state, so the first update
   * rescans.
   */
  private final AtomicReference<ReferencedModulesSnapshot> mySnapshot
    = new AtomicReference<>(new ReferencedModulesSnapshot(Set.of(), -1));
  /**
   * URLs added through registry events; they count as used even if no index references them.
   */
  private final Set<String> myExplicitModules = ConcurrentHashMap.newKeySet();
  /**
   * Bumped on each registry event so the combined stamp moves even when no file or PSI changed.
   */
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();

  JSRemoteModulesUsagesDetector(@NotNull Project project, @NotNull CoroutineScope coroutineScope) {
    this.project = project;
    // The alarm is created with delay 0; each request passes its own delay.
    this.alarm = SingleAlarm.singleAlarm(0, coroutineScope, this::performNonBlockingUpdate);
    this.coroutineScope = coroutineScope;

    // The subscription is tied to the service's coroutine scope, so it ends when that scope ends.
    ApplicationManager.getApplication().getMessageBus().connect(coroutineScope).subscribe(JSRemoteModulesRegistry.TOPIC, this);
  }

  public @NotNull Set<String> getCachedReferencedModules() {
    return mySnapshot.get().getModules();
  }

  /**
   * Union of indexed module usages, HTML script src URLs and registry-added URLs; a URL found in
   * several sources appears once.
   */
  private @NotNull Set<String> findAllUsedModules() {
    var builder = new HashSet<String>(JSUsedRemoteModulesIndex.getUsedModules(project));
    builder.addAll(HtmlScriptSrcIndex.getReferencedUrls(project));
    builder.addAll(myExplicitModules);
    return Collections.unmodifiableSet(builder);
  }

  public void detect() {
    scheduleUpdate(IMMEDIATE_TIMEOUT_MS);
  }

  private void schedulePeriodic() {
    scheduleUpdate(PERIODIC_TIMEOUT_MS);
  }

  /**
   * In unit test mode the timeout is ignored: the update runs synchronously once indexes are
   * ready, and no periodic follow-up is scheduled.
   */
  private void scheduleUpdate(int timeoutMs) {
    if (project.isDisposed()) {
      return;
    }

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      DumbService.getInstance(project).smartInvokeLater(this::performSyncUpdate, ModalityState.nonModal());
    }
    else {
      alarm.requestWithCustomDelay(timeoutMs);
    }
  }

  private void performSyncUpdate() {
    setUpdatedSnapshot(computeUpdatedModulesSnapshot());
  }

  private void performNonBlockingUpdate() {
    if (project.isDisposed()) {
      return;
    }

    // The completion callback installs the result and then schedules the next periodic rescan,
    // whether or not anything changed.
    HelperKt.performNonBlockingUpdate(
      coroutineScope,
      project,
      () -> computeUpdatedModulesSnapshot(),
      it -> {
        setUpdatedSnapshot(it);
        schedulePeriodic();
      }
    );
  }

  /**
   * Returns the old and new snapshots, or null when the stamp is unchanged. For example, a stored
   * stamp of 10 and a current stamp of 12 trigger a rescan, while 12 and 12 return null.
   */
  private @Nullable Pair<ReferencedModulesSnapshot, ReferencedModulesSnapshot> computeUpdatedModulesSnapshot() {
    var snapshot = mySnapshot.get();
    var oldModificationStamp = snapshot.getModificationStamp();
    var modificationStamp = getModificationStamp();
    if (oldModificationStamp != modificationStamp) {
      var modules = findAllUsedModules();
      var newSnapshot = new ReferencedModulesSnapshot(modules, modificationStamp);
      return Pair.create(snapshot, newSnapshot);
    }
    return null;
  }

  private void setUpdatedSnapshot(@Nullable Pair<ReferencedModulesSnapshot, ReferencedModulesSnapshot> snapshots) {
    if (snapshots == null) {
      return;
    }

    var oldSnapshot = snapshots.first;
    var newSnapshot = snapshots.second;
    // Fails if another update, clear or loadState replaced the snapshot after it was read, so a
    // stale scan never overwrites a newer one.
    if (mySnapshot.compareAndSet(oldSnapshot, newSnapshot)) {
      // Only a change in the URL set reaches the library manager; a moved stamp alone does not.
      if (!oldSnapshot.getModules().equals(newSnapshot.getModules())) {
        JSRemoteModulesLibraryManager.getInstance(project).scheduleUpdate();
      }
    }
  }

  /**
   * Each counter only grows, so any change raises the sum. For example, 5 + 100 + 40 = 145, and
   * one PSI change gives 146.
   */
  private long getModificationStamp() {
    // combined stamp of explicit module changes, VFS and PSI modifications
    long stamp = myModificationTracker.getModificationCount();
    stamp += VirtualFileManager.getInstance().getModificationCount();
    stamp += PsiManager.getInstance(project).getModificationTracker().getModificationCount();
    return stamp;
  }

  @Override
  public void onRemoteModuleChanged(@NotNull JSRemoteModulesChangeEvent event) {
    var url = event.getModule().getUrl();
    switch (event.getType()) {
      // Created and modified modules both count as used, and adding an existing URL is a no-op.
      case CREATED, MODIFIED -> myExplicitModules.add(url);
      case REMOVED -> myExplicitModules.remove(url);
      default -> { }
    }

    // The stamp is bumped even if the set did not change, so the rescan scheduled 100 ms later is
    // never skipped.
    myModificationTracker.incModificationCount();
    detect();
  }

  @TestOnly
  public void clear() {
    myExplicitModules.clear();
    // The -1 stamp makes the next update rescan from scratch.
    mySnapshot.set(new ReferencedModulesSnapshot(Set.of(), -1));
  }

  @Override
  public @NotNull JSRemoteModulesUsagesDetectorState getState() {
    var snapshot = mySnapshot.get();
    var result = new JSRemoteModulesUsagesDetectorState();
    // Only URLs are saved; the stamp is meaningless across sessions.
    result.myModules = snapshot.getModules();
    return result;
  }

  @Override
  public void loadState(@NotNull JSRemoteModulesUsagesDetectorState state) {
    // Restored modules count until the first rescan, which the -1 stamp forces; only what the
    // indexes or registry events then name stays referenced.
    mySnapshot.set(new ReferencedModulesSnapshot(state.myModules, -1));
  }

  /**
   * Serialized as a "modules" element holding "module" children, each with a "url" attribute.
   */
  public static final class JSRemoteModulesUsagesDetectorState {
    @XCollection(propertyElementName = "modules",
                 elementName = "module",
                 valueAttributeName = "url")
    private Set<String> myModules = Collections.emptySet();
  }

  /**
   * Snapshots are immutable, and compareAndSet compares them by identity, so every update creates
   * a new instance.
   */
  private static class ReferencedModulesSnapshot {
    private final Set<String> myModules;
    private final long myModificationStamp;

    private ReferencedModulesSnapshot(@NotNull Set<String> modules, long modificationStamp) {
      myModules = modules;
      myModificationStamp = modificationStamp;
    }

    private @NotNull Set<String> getModules() {
      return myModules;
    }

    private long getModificationStamp() {
      return myModificationStamp;
    }
  }
}
