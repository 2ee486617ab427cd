/*
 * Hooks into project indexing scans to serve two purposes: telling contributed listeners about
 * files or directories whose names they registered, and finding node_modules directories that
 * NodeModulesDirectoryManager does not know yet. startSession fills one registrar per session from
 * all ScanningFileListenerContributor extensions. It hands out a visitor only for content origins
 * and single file-or-directory origins. Each visited file is matched by name against the registrar
 * and checked for being a new node_modules directory. The first such directory in a session
 * triggers one rescan that registers every new node_modules at once. When a visitor finishes, the
 * collected files go to their listeners and a per-project counter, read by
 * isFirstProjectScanningDone, is bumped.
 */
package com.intellij.javascript.nodejs.library;

import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIteratorEx;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.impl.PushedFilePropertiesUpdaterImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.TreeNodeProcessingResult;
import com.intellij.util.indexing.roots.IndexableFileScanner;
import com.intellij.util.indexing.roots.kind.ContentOrigin;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;
import com.intellij.util.indexing.roots.kind.ProjectFileOrDirOrigin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDetectingProjectFileScanner implements IndexableFileScanner {

  /**
   * Stored in project user data and incremented once per finished visitor, that is, per file set,
   * not per whole scan.
   */
  private static final Key<AtomicInteger> SCANNING_COUNT_PERFORMED = Key.create("SCANNING_COUNT_PERFORMED");

  @Override
  public @NotNull ScanSession startSession(@NotNull Project project) {
    ScanningFileListenerRegistrarImpl registrar = new ScanningFileListenerRegistrarImpl(project);
    for (ScanningFileListenerContributor listener : ScanningFileListenerContributor.EP_NAME.getExtensionList()) {
      listener.register(registrar);
    }
    // Shared by every visitor of this session, so at most one node_modules rescan runs per
    // session.
    AtomicBoolean newNodeModulesScanned = new AtomicBoolean(false);

    return fileSet -> {
      // Other origins get no visitor, so their files are neither matched against listeners nor
      // checked for node_modules.
      if (!(fileSet instanceof ContentOrigin) && !(fileSet instanceof ProjectFileOrDirOrigin)) {
        return null;
      }

      return new IndexableFileVisitor() {
        @Override
        public void visitFile(@NotNull VirtualFile fileOrDir) {
          visitFileForNewNodeModules(project, newNodeModulesScanned, fileSet, fileOrDir, registrar);
        }

        @Override
        public void visitingFinished() {
          registrar.fireListeners();
          incProjectScanningCount(project);
        }
      };
    };
  }

  private static void visitFileForNewNodeModules(@NotNull Project project, @NotNull AtomicBoolean newNodeModulesScanned,
                                                 @NotNull IndexableSetOrigin fileSet, @NotNull VirtualFile fileOrDir,
                                                 @NotNull ScanningFileListenerRegistrarImpl registrar) {
    // The checks run inside a read action, but the rescan is returned as a Runnable and run after
    // the read action ends, so the long scan does not hold this read action.
    Runnable outsideReadActionRunnable = ReadAction.compute(() -> {
      if (project.isDisposed() || !fileOrDir.isValid()) {
        return null;
      }
      String fileName = fileOrDir.getName();
      boolean isDirectory = fileOrDir.isDirectory();
      registrar.fileFound(fileOrDir, fileName, isDirectory);
      if (!isDirectory || !NodeModulesDirectoryManager.isNodeModulesDir(fileOrDir)) {
        return null;
      }
      NodeModulesDirectoryManager manager = NodeModulesDirectoryManager.getInstance(project);
      if (!manager.isAdded(fileOrDir) && manager.canAddNodeModulesDir(fileOrDir)) {
        return () -> {
          // Visitors on other threads that also find a new node_modules block here until the first
          // rescan completes; compareAndSet lets only the first one run it.
          synchronized (newNodeModulesScanned) {
            if (newNodeModulesScanned.compareAndSet(false, true)) {
              // A single file-or-directory origin limits the rescan to that root, while a content
              // origin rescans the whole project.
              VirtualFile singleRoot = fileSet instanceof ProjectFileOrDirOrigin ?
                                       ((ProjectFileOrDirOrigin)fileSet).getFileOrDir() : null;
              scanAndAddAllNewNodeModulesDirs(manager, singleRoot);
            }
          }
        };
      }
      return null;
    });
    if (outsideReadActionRunnable != null) {
      outsideReadActionRunnable.run();
    }
  }

  private static void scanAndAddAllNewNodeModulesDirs(@NotNull NodeModulesDirectoryManager manager,
                                                      @Nullable VirtualFile singleRoot) {
    final List<VirtualFile> nodeModulesDirs = Collections.synchronizedList(new ArrayList<>());
    // Set in the finally block; a visit after that point means the scan outlived this method,
    // which the assertion reports.
    AtomicBoolean done = new AtomicBoolean(false);
    try {
      scan(manager.getProject(), singleRoot, fileOrDir -> {
        if (isNewNodeModules(fileOrDir, manager)) {
          if (done.get()) {
            throw new AssertionError("Visiting file after scan finished");
          }
          nodeModulesDirs.add(fileOrDir);
          // The children of a collected directory are not walked, so nested directories below it
          // are never collected here.
          return TreeNodeProcessingResult.SKIP_CHILDREN;
        }
        return TreeNodeProcessingResult.CONTINUE;
      });
    }
    finally {
      done.set(true);
      finish(manager, new ArrayList<>(nodeModulesDirs));
    }
  }

  private static void scan(@NotNull Project project, @Nullable VirtualFile singleRoot, @NotNull ContentIteratorEx iterator) {
    if (singleRoot != null) {
      // Only the index lookup takes a read action; the iteration under singleRoot runs outside it.
      ProjectFileIndex fileIndex = ReadAction.compute(() -> ProjectFileIndex.getInstance(project));
      fileIndex.iterateContentUnderDirectory(singleRoot, iterator);
    }
    else {
      // When the current thread has no global indicator, the project scan is wrapped in runProcess
      // with an EmptyProgressIndicator.
      ProgressIndicator progress = ProgressIndicatorProvider.getGlobalProgressIndicator();
      if (progress != null) {
        // The same iterator is returned for every module.
        PushedFilePropertiesUpdaterImpl.scanProject(project, module -> iterator);
      }
      else {
        ProgressManager.getInstance().runProcess(() -> PushedFilePropertiesUpdaterImpl.scanProject(project, module -> iterator),
                                                 new EmptyProgressIndicator());
      }
    }
  }

  /**
   * Repeats the checks from visitFileForNewNodeModules in a fresh read action, because the rescan
   * calls this outside the read action that made the first check, and the file may have become
   * invalid or been added since.
   */
  private static boolean isNewNodeModules(@NotNull VirtualFile fileOrDir, @NotNull NodeModulesDirectoryManager manager) {
    return ReadAction.compute(() ->
                                fileOrDir.isDirectory() && fileOrDir.isValid() &&
                                !manager.getProject().isDisposed() &&
                                NodeModulesDirectoryManager.isNodeModulesDir(fileOrDir) &&
                                !manager.isAdded(fileOrDir) &&
                                manager.canAddNodeModulesDir(fileOrDir)
    );
  }

  private static void finish(@NotNull NodeModulesDirectoryManager manager,
                             @NotNull List<VirtualFile> nodeModulesDirs) {
    // An empty result skips the read action entirely.
    if (!nodeModulesDirs.isEmpty()) {
      ReadAction.run(() -> {
        if (!manager.getProject().isDisposed()) {
          manager.addNodeModulesDirs(nodeModulesDirs);
        }
      });
    }
  }

  /**
   * True once any visitor of this project has called visitingFinished.
   */
  public static boolean isFirstProjectScanningDone(@NotNull Project project) {
    AtomicInteger data = project.getUserData(SCANNING_COUNT_PERFORMED);
    return data != null && data.get() >= 1;
  }

  /**
   * Creates the counter on first use and then increments it, so the first finished visitor leaves
   * the count at 1.
   */
  private static void incProjectScanningCount(@NotNull Project project) {
    AtomicInteger data = project.getUserData(SCANNING_COUNT_PERFORMED);
    if (data == null) {
      data = new AtomicInteger();
      project.putUserData(SCANNING_COUNT_PERFORMED, data);
    }
    data.incrementAndGet();
  }

  /**
   * Maps registered names to listeners, kept separately for files and directories. It also
   * collects, per listener, the files found until fireListeners delivers them.
   */
  private static final class ScanningFileListenerRegistrarImpl implements ScanningFileListenerContributor.Registrar {
    private final @NotNull Project myProject;
    private final MultiMap<String, ScanningFileListener> myFileListeners;
    private final MultiMap<String, ScanningFileListener> myDirectoryListeners;
    private final MultiMap<ScanningFileListener, VirtualFile> myListenersToFire;

    private ScanningFileListenerRegistrarImpl(@NotNull Project project) {
      myFileListeners = new MultiMap<>();
      myDirectoryListeners = new MultiMap<>();
      // A concurrent set-valued map, so fileFound can be called from several visitors and a file
      // found twice is stored once per listener.
      myListenersToFire = MultiMap.createConcurrentSet();
      myProject = project;
    }

    @Override
    public void registerFileListener(@NotNull String fileName, boolean isDirectory, @NotNull ScanningFileListener listener) {
      if (isDirectory) {
        myDirectoryListeners.putValue(fileName, listener);
      }
      else {
        myFileListeners.putValue(fileName, listener);
      }
    }

    /**
     * For example, a listener registered for the name package.json with isDirectory false receives
     * a file named package.json. It does not receive a directory of that name.
     */
    private void fileFound(@NotNull VirtualFile fileOrDir, @NotNull String fileOrDirName, boolean isDirectory) {
      Collection<ScanningFileListener> listeners = getListeners(fileOrDirName, isDirectory);
      for (ScanningFileListener listener : listeners) {
        myListenersToFire.putValue(listener, fileOrDir);
      }
    }

    private @NotNull Collection<ScanningFileListener> getListeners(@NotNull String fileOrDirName, boolean isDirectory) {
      MultiMap<String, ScanningFileListener> listenersMap = isDirectory ? myDirectoryListeners : myFileListeners;
      return listenersMap.get(fileOrDirName);
    }

    /**
     * Removing each listener's batch before delivery means a later visitingFinished for another
     * file set only delivers files found since then.
     */
    private void fireListeners() {
      for (ScanningFileListener listener : myListenersToFire.keySet()) {
        ReadAction.run(() -> {
          if (myProject.isDisposed()) {
            return;
          }
          Collection<VirtualFile> files = myListenersToFire.remove(listener);
          // The batch may already have been taken by a concurrent fireListeners call from another
          // visitor.
          if (files == null) {
            return;
          }
          List<VirtualFile> validFiles = files.stream().filter(VirtualFile::isValid).toList();
          // A listener whose files have all become invalid is not called.
          if (validFiles.isEmpty()) {
            return;
          }
          listener.filesFound(myProject, validFiles);
        });
      }
    }
  }
}
