/*
 * A project-level service that manages JavaScript scripting libraries. A commit clears the
 * predefined-library cache, runs the superclass commit, then notifies TOPIC subscribers if the
 * project is still open. scheduleCommitChanges hands requests to a merger instead of committing at
 * once. The library mappings come from the project's JSLibraryMappings service and are cached
 * after the first lookup.
 */
package com.intellij.lang.javascript.library;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.util.messages.Topic;
import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import com.intellij.webcore.libraries.ScriptingLibraryTable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class JSLibraryManager extends ScriptingLibraryManager implements Disposable {
  @Topic.ProjectLevel
  public static final Topic<JSLibraryManagerChangeListener> TOPIC = new Topic<>(JSLibraryManagerChangeListener.class, Topic.BroadcastDirection.NONE);
  private static final Logger LOG = Logger.getInstance(JSLibraryManager.class);

  /**
   * Built with this manager and 300; scheduleCommitChanges goes through it, so deferred requests
   * reach commitChanges through the merger rather than directly.
   */
  private final LibraryCommitChangesMerger myCommitChangesMerger = new LibraryCommitChangesMerger(this, 300);
  private JSLibraryMappings myLibraryMappings;

  public JSLibraryManager(Project project) {
    super(project, JSLibraryKind.INSTANCE);
  }

  protected void initPredefinedLibraries(@NotNull ScriptingLibraryTable libraryTable) {
    final Collection<ScriptingLibraryModel> libraries = getPredefinedLibraryManager().getLibraryModels();
    for (ScriptingLibraryModel library : libraries) {
      libraryTable.addPredefinedLibrary(library);
    }
  }

  public void commitChangesWithReason(@NotNull RootsChangeRescanningInfo info, @Nullable String reason) {
    // For reason "x" the log reads "Firing rootsChanged event due to x"; a null reason drops the
    // suffix.
    LOG.info("Firing rootsChanged event" + (reason != null ? " due to " + reason : ""));
    commitChanges(info);
  }

  @Override
  public void commitChanges(@Nullable RootsChangeRescanningInfo info) {
    // The cache is cleared before the superclass commit and before any listener runs.
    getPredefinedLibraryManager().invalidatePredefinedLibrariesCache();
    super.commitChanges(info);
    // Publishing is skipped once the project is disposed, but the superclass commit above has
    // still run.
    if (!getProject().isDisposed()) {
      getProject().getMessageBus().syncPublisher(TOPIC).onChange();
    }
  }

  @Override
  @NotNull
  public ScriptingLibraryMappings getLibraryMappings() {
    // The field is read once into a local and is not volatile, so callers racing here may each
    // look up the service and each store the result.
    JSLibraryMappings libraryMappings = myLibraryMappings;
    if (libraryMappings == null) {
      libraryMappings = JSLibraryMappings.getInstance(getProject());
      myLibraryMappings = libraryMappings;
    }
    return libraryMappings;
  }

  @Override
  public void dispose() {
  }

  public static @NotNull JSLibraryManager getInstance(@NotNull Project project) {
    return project.getService(JSLibraryManager.class);
  }

  /**
   * Looked up again on every call rather than cached.
   */
  private @NotNull JSPredefinedLibraryManager getPredefinedLibraryManager() {
    return JSPredefinedLibraryManager.getPredefinedLibraryManager(getProject());
  }

  public void scheduleCommitChanges(@Nullable RootsChangeRescanningInfo info) {
    myCommitChangesMerger.request(info);
  }

  /**
   * Subscribers on TOPIC receive this call synchronously, through syncPublisher, at the end of
   * each commitChanges on an open project.
   */
  @FunctionalInterface
  public interface JSLibraryManagerChangeListener {
    void onChange();
  }
}
