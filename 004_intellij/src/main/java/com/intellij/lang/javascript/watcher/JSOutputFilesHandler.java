/*
 * Collects JavaScript files produced by file-watcher runs into a project-level library named
 * "Generated files". handleRefresh filters the output list and passes it to one updater per
 * project, stored under a project key. The updater queues files and uses an alarm to wait until
 * runs stop arriving. It then drains the queue into a single updateGeneratedLib call, which
 * creates the library or adds only missing files, inside a write action.
 */
package com.intellij.lang.javascript.watcher;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.plugins.watcher.config.OutputFilesHandler;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.util.Alarm;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class JSOutputFilesHandler implements OutputFilesHandler {

  private static final String GENERATED_FILES_LIB_NAME = "Generated files";

  private static final Key<DelayedMergingGeneratedFilesUpdater> DELAYED_MERGING_GENERATED_FILES_UPDATER_KEY =
    Key.create("DELAYED_MERGING_GENERATED_FILES_UPDATER");

  /**
   * Shared by all projects; it guards only the creation of the per-project updater.
   */
  private static final Object LOCK = new Object();

  @Override
  public void handleRefresh(DataContext context, VirtualFile refreshedFile, TaskOptions taskOptions, List<VirtualFile> outputFiles) {
    final Project project = CommonDataKeys.PROJECT.getData(context);
    // The refreshed file itself and non-JavaScript outputs are dropped, so the library holds only
    // generated JavaScript.
    outputFiles = ContainerUtil.filter(outputFiles, f ->
      !f.equals(refreshedFile) &&
      FileTypeRegistry.getInstance().isFileOfType(f, JavaScriptFileType.INSTANCE));
    if (project == null || outputFiles.isEmpty()) {
      return;
    }
    DelayedMergingGeneratedFilesUpdater updater = DELAYED_MERGING_GENERATED_FILES_UPDATER_KEY.get(project);
    if (updater == null) {
      synchronized (LOCK) {
        // Checked again under the lock, so two threads racing past the first check cannot each
        // install their own updater.
        updater = DELAYED_MERGING_GENERATED_FILES_UPDATER_KEY.get(project);
        if (updater == null) {
          updater = new DelayedMergingGeneratedFilesUpdater(project);
          DELAYED_MERGING_GENERATED_FILES_UPDATER_KEY.set(project, updater);
        }
      }
    }
    updater.update(outputFiles);
  }

  public static void updateGeneratedLib(final @NotNull Project project, final @NotNull List<? extends VirtualFile> outputFiles) {
    final JSLibraryManager libraryManager = JSLibraryManager.getInstance(project);
    final ScriptingLibraryModel libraryModel = libraryManager.getLibraryByName(GENERATED_FILES_LIB_NAME);
    // With no library yet, it is created at project level with the output files as its sources and
    // no compact files or doc URLs.
    if (libraryModel == null) {
      ApplicationManager.getApplication().runWriteAction(() -> {
        libraryManager.createLibrary(GENERATED_FILES_LIB_NAME,
                                     VfsUtilCore.toVirtualFileArray(outputFiles),
                                     VirtualFile.EMPTY_ARRAY,
                                     ArrayUtilRt.EMPTY_STRING_ARRAY,
                                     ScriptingLibraryModel.LibraryLevel.PROJECT, false);
        libraryManager.commitChanges(RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED);
      });
    }
    else if (!libraryModel.getSourceFiles().containsAll(outputFiles)) {
      ApplicationManager.getApplication().runWriteAction(() -> {
        // The existing sources are merged with the new files in a set, so duplicates collapse, and
        // compact files and doc URLs are kept unchanged.
        final Set<VirtualFile> sourceFiles = new HashSet<>(libraryModel.getSourceFiles());
        sourceFiles.addAll(outputFiles);
        final Set<VirtualFile> compactFiles = libraryModel.getCompactFiles();
        final Set<String> docUrls = libraryModel.getDocUrls();
        libraryManager.updateLibrary(GENERATED_FILES_LIB_NAME, GENERATED_FILES_LIB_NAME,
                                     sourceFiles.toArray(VirtualFile.EMPTY_ARRAY),
                                     compactFiles.toArray(VirtualFile.EMPTY_ARRAY),
                                     ArrayUtilRt.toStringArray(docUrls));
        libraryManager.commitChanges(RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED);
      });
    }
  }

  private static final class DelayedMergingGeneratedFilesUpdater {
    private static final int DELAY_MILLIS = 500;
    private final Project myProject;
    private final BlockingQueue<VirtualFile> myQueue = new LinkedBlockingQueue<>();
    private final Alarm myAlarm = new Alarm();
    /**
     * Counts update calls since the last flush; the value 1 marks the first call of a new batch.
     */
    private final AtomicInteger myPendingUpdates = new AtomicInteger(0);

    DelayedMergingGeneratedFilesUpdater(@NotNull Project project) {
      myProject = project;
    }

    public void update(@NotNull List<VirtualFile> files) {
      if (files.isEmpty()) return;
      myQueue.addAll(files);

      // Only the first call of a batch schedules the alarm; later calls just raise the counter,
      // which the alarm reads when it fires.
      int currentUpdatesCount = myPendingUpdates.incrementAndGet();
      if (currentUpdatesCount == 1) {
        reschedule(currentUpdatesCount, 3);
      }
    }

    // Postpones the library update while new files keep arriving, at most rescheduleNumber more times
    private void reschedule(int currentUpdatesCount, int rescheduleNumber) {
      myAlarm.cancelAllRequests();
      myAlarm.addRequest(() -> {
        if (myProject.isDisposed()) return;

        int pendingUpdatesAfterProcessing = myPendingUpdates.get();
        // If more calls came in during the delay, the flush is postponed. For example, three quick
        // calls leave the counter at 3 while the request holds 1, so it reschedules with 3 and a
        // budget of 2, and flushes on a later firing when the count is unchanged.
        if (currentUpdatesCount < pendingUpdatesAfterProcessing && rescheduleNumber > 0) {
          reschedule(pendingUpdatesAfterProcessing, rescheduleNumber - 1);
          return;
        }

        // The counter is reset before draining, so a call arriving after this point starts a new
        // batch and schedules its own alarm.
        myPendingUpdates.set(0);
        // The size is read once and at most that many files are drained; anything added meanwhile
        // stays queued for the next batch.
        int size = myQueue.size();
        if (size == 0) return;

        List<VirtualFile> res = new ArrayList<>(size);
        myQueue.drainTo(res, size);

        JSOutputFilesHandler.updateGeneratedLib(myProject, res);
      }, DELAY_MILLIS, ModalityState.nonModal());
    }
  }
}
