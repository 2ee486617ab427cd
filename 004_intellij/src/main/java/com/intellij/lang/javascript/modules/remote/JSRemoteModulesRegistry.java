/*
 * Keeps the application-wide set of downloaded remote modules, keyed by URL, and persists it to a
 * non-roaming cache file. registerModule and unregisterModule do not change the map directly; they
 * queue events and schedule a pass that runs after a 500 ms debounce on a pooled thread, or at
 * once in unit-test mode. Each pass drops modules that report themselves invalid and applies
 * queued events to a copy of the map. It then swaps in the copy as an unmodifiable snapshot and
 * publishes one change event per affected URL on TOPIC from the UI thread. Deleting files under
 * the remote modules directory also triggers a pass.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.Alarm;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

@Service
@State(name = "JSRemoteModulesRegistry", storages = @Storage(value = "$CACHE_FILE$", roamingType = RoamingType.DISABLED))
public final class JSRemoteModulesRegistry
  implements PersistentStateComponent<JSRemoteModulesRegistry.JSRemoteModulesRegistryState>, Disposable {

  /**
   * Subscribers receive the events published at the end of processScheduledEvents; NONE keeps
   * broadcasts on this bus and out of child buses.
   */
  @Topic.AppLevel
  public static final Topic<JSRemoteModulesChangeListener> TOPIC =
    new Topic<>(JSRemoteModulesChangeListener.class, Topic.BroadcastDirection.NONE);

  /**
   * Delay in milliseconds; each new request cancels the pending one, so a burst of registrations
   * collapses into one processing pass.
   */
  private static final int UPDATE_TIMEOUT = 500;

  /**
   * Pending changes; a concurrent queue because callers on any thread enqueue while the pooled
   * thread drains it.
   */
  private final Queue<JSRemoteModulesChangeEvent> myModuleEvents = new ConcurrentLinkedQueue<>();
  private final Alarm myAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);
  /**
   * Copy-on-write snapshot: a published map is never mutated, so readers need no lock and always
   * see a consistent view.
   */
  private volatile @NotNull Map<String, JSRemoteModule> myModules = Collections.emptyMap();

  public static JSRemoteModulesRegistry getInstance() {
    return ApplicationManager.getApplication().getService(JSRemoteModulesRegistry.class);
  }

  public JSRemoteModulesRegistry() {
    // Passing this as the parent removes the listener when the registry is disposed.
    VirtualFileManager.getInstance().addAsyncFileListener(new MyFileListener(), this);
  }

  /**
   * Reads only the applied snapshot, so outside unit tests a module just passed to registerModule
   * is not returned until the debounced pass has run.
   */
  public @Nullable JSRemoteModule getModule(@NotNull String url) {
    return myModules.get(url);
  }

  public @NotNull Set<String> getModuleNames() {
    // A fresh copy, so callers may modify the returned set without touching the snapshot.
    return new HashSet<>(myModules.keySet());
  }

  public void registerModule(@NotNull JSRemoteModule module) {
    // CREATED versus MODIFIED is judged against the applied snapshot, not the queue, so two quick
    // registrations of a new URL both queue CREATED.
    final JSRemoteModule previousModule = myModules.get(module.getUrl());
    if (previousModule == null) {
      myModuleEvents.offer(new JSRemoteModulesChangeEvent(JSRemoteModulesEventType.CREATED, module));
    }
    else {
      myModuleEvents.offer(new JSRemoteModulesChangeEvent(JSRemoteModulesEventType.MODIFIED, module));
    }
    scheduleEventProcessing();
  }

  public void unregisterModule(@NotNull JSRemoteModule module) {
    myModuleEvents.offer(new JSRemoteModulesChangeEvent(JSRemoteModulesEventType.REMOVED, module));
    scheduleEventProcessing();
  }

  private void scheduleEventProcessing() {
    // In tests the pass runs synchronously on the caller's thread, so results are visible as soon
    // as the call returns.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      processScheduledEvents();
    }
    else {
      myAlarm.cancelAllRequests();
      // The dispose-aware indicator cancels the pass when the registry is disposed; the
      // checkCanceled calls in the loops then abort it.
      myAlarm.addRequest(() -> BackgroundTaskUtil.runUnderDisposeAwareIndicator(this, this::processScheduledEvents), UPDATE_TIMEOUT);
    }
  }

  private void processScheduledEvents() {
    final Map<String, JSRemoteModulesChangeEvent> events = new HashMap<>();
    // The snapshot is read once; newModules is copied from it lazily, only when something actually
    // changes.
    final Map<String, JSRemoteModule> previousModules = myModules;
    Map<String, JSRemoteModule> newModules = null;

    for (JSRemoteModule module : previousModules.values()) {
      ProgressManager.checkCanceled();
      // Every pass rechecks all modules, so one that became invalid is removed and reported as
      // REMOVED even without a queued event.
      if (!module.isValid()) {
        events.put(module.getUrl(), new JSRemoteModulesChangeEvent(JSRemoteModulesEventType.REMOVED, module));
        if (newModules == null) {
          newModules = new HashMap<>(previousModules);
        }
        newModules.remove(module.getUrl());
      }
    }

    // Events are applied in queue order, and the events map keeps only the last one per URL:
    // CREATED then REMOVED for URL u publishes just REMOVED and leaves u out of the map.
    while (!myModuleEvents.isEmpty()) {
      ProgressManager.checkCanceled();
      final JSRemoteModulesChangeEvent event = myModuleEvents.poll();
      // Guards against another pass draining the queue between isEmpty and poll.
      if (event == null) {
        continue;
      }
      if (newModules == null) {
        newModules = new HashMap<>(previousModules);
      }
      final JSRemoteModule module = event.getModule();
      final String url = module.getUrl();
      events.put(url, event);
      switch (event.getType()) {
        case CREATED, MODIFIED -> newModules.put(url, module);
        case REMOVED -> newModules.remove(url);
      }
    }

    // No events means nothing changed, so the snapshot is kept and nothing is published.
    if (events.isEmpty()) {
      return;
    }

    // Every path that adds to events also creates newModules, so the requireNonNull check holds
    // here.
    myModules = Collections.unmodifiableMap(Objects.requireNonNull(newModules));
    final Application application = ApplicationManager.getApplication();
    // The snapshot is already swapped before listeners run, so they read the new state; publishing
    // is skipped once the application is disposed.
    application.invokeLater(
      () -> {
        final MessageBus bus = application.getMessageBus();
        // Events come from a HashMap, so listeners get them in no particular order.
        for (JSRemoteModulesChangeEvent changeEvent : events.values()) {
          bus.syncPublisher(JSRemoteModulesRegistry.TOPIC).onRemoteModuleChanged(changeEvent);
        }
      },
      application.getDisposed());
  }

  @TestOnly
  public void clear() {
    // Drops pending events and the snapshot without publishing anything to listeners.
    myModuleEvents.clear();
    myModules = Collections.emptyMap();
  }

  @Override
  public @NotNull JSRemoteModulesRegistryState getState() {
    final Map<String, JSRemoteModule> modules = myModules;
    // Modules whose toModuleState returns null are left out of the saved state.
    return new JSRemoteModulesRegistryState(
      ContainerUtil.mapNotNull(modules.values(), JSRemoteModule::toModuleState));
  }

  @Override
  public void loadState(@NotNull JSRemoteModulesRegistryState state) {
    final Map<String, JSRemoteModule> modules = new HashMap<>();
    for (JSRemoteModuleState moduleState : state.modules) {
      final JSRemoteModule module = JSRemoteModule.fromModuleState(moduleState);
      if (module != null) {
        modules.put(moduleState.myUrl, module);
      }
    }
    myModules = Collections.unmodifiableMap(modules);
  }

  @Override
  public void noStateLoaded() {
    myModules = Collections.emptyMap();
  }

  @Override
  public void dispose() {

  }

  /**
   * Serialized form of the registry; two states are equal when their module lists match element by
   * element.
   */
  public static final class JSRemoteModulesRegistryState {

    @XCollection(propertyElementName = "modules")
    private final List<JSRemoteModuleState> modules;

    public JSRemoteModulesRegistryState() {
      modules = new ArrayList<>();
    }

    public JSRemoteModulesRegistryState(List<JSRemoteModuleState> modules) {
      this.modules = modules;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      JSRemoteModulesRegistryState state = (JSRemoteModulesRegistryState)o;
      return Objects.equals(modules, state.modules);
    }

    @Override
    public int hashCode() {
      return Objects.hash(modules);
    }
  }

  /**
   * Only delete events under the remote modules directory count. The first match stops the scan,
   * and the resulting pass runs after the VFS change is applied, relying on the validity sweep
   * rather than on queued events.
   */
  private class MyFileListener implements AsyncFileListener {
    @Override
    public @Nullable ChangeApplier prepareChange(@NotNull List<? extends @NotNull VFileEvent> events) {
      boolean updateIsRequired = false;

      // The directory URL is recomputed for each event batch and used as the only root for the
      // isUnder check.
      final String jsLibrariesLocation = VfsUtilCore.pathToUrl(JSUrlImportsUtil.getRemoteModulesDirPath());
      final Set<String> roots = Collections.singleton(jsLibrariesLocation);
      for (VFileEvent event : events) {
        ProgressManager.checkCanceled();
        if (event instanceof VFileDeleteEvent deleteEvent) {
          if (VfsUtilCore.isUnder(deleteEvent.getFile().getUrl(), roots)) {
            updateIsRequired = true;
            break;
          }
        }
      }

      if (!updateIsRequired) {
        return null;
      }

      return new ChangeApplier() {
        @Override
        public void afterVfsChange() {
          scheduleEventProcessing();
        }
      };
    }
  }

  @Tag("module")
  public static class JSRemoteModuleState {
    /**
     * The url, entry and root fields are written as child tags of the module element.
     */
    @Tag("url") public String myUrl;
    @Tag("entry") public String myEntry;
    @Tag("root") public String myRoot;
    @XCollection(propertyElementName = "dependencies", elementName = "dependency", valueAttributeName = "url")
    public Set<String> myDependencies = Collections.emptySet();

    public JSRemoteModuleState() {
    }

    public JSRemoteModuleState(@NotNull String url,
                               @NotNull String entry,
                               @NotNull String root,
                               @NotNull Set<String> dependencies) {
      myUrl = url;
      myEntry = entry;
      myRoot = root;
      myDependencies = dependencies;
    }

    public boolean isValid() {
      // Requires non-empty url, entry and root; dependencies are not checked and may be empty.
      return !StringUtil.isEmpty(myUrl) && !StringUtil.isEmpty(myEntry) && !StringUtil.isEmpty(myRoot);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      JSRemoteModuleState state = (JSRemoteModuleState)o;
      return Objects.equals(myUrl, state.myUrl) &&
             Objects.equals(myEntry, state.myEntry) &&
             Objects.equals(myRoot, state.myRoot) &&
             Objects.equals(myDependencies, state.myDependencies);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myUrl, myEntry, myRoot, myDependencies);
    }

    @Override
    public String toString() {
      return "JSRemoteModuleState{" +
             "myUrl='" + myUrl + '\'' +
             ", myEntry='" + myEntry + '\'' +
             ", myRoot='" + myRoot + '\'' +
             ", myDependencies=" + myDependencies +
             '}';
    }
  }

}
