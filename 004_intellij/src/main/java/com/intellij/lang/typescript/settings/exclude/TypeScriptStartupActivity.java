/*
 * Startup work for TypeScript projects, allowed to run while indexes are still being built. Once
 * per unprocessed project it scans all TypeScript and TSX files off the UI thread in smart mode.
 * For each non-declaration source it collects same-named sibling files with the generated
 * extensions, then stores them in TypeScriptExcludeManager on the UI thread. It also restarts code
 * analysis the first time the Problems View tool window is found visible, either at startup or
 * when it is later shown. That single restart is guarded by a project flag.
 */
package com.intellij.lang.typescript.settings.exclude;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.JSDisposable;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServiceProjectErrors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.concurrency.NonUrgentExecutor;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;

public final class TypeScriptStartupActivity implements StartupActivity, DumbAware {

  @Override
  public void runActivity(@NotNull final Project project) {
    runActivityImpl(project);
    ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
    // The visibility check is deferred through the tool window manager so it sees the window state
    // after startup layout, covering the case where Problems View is already open.
    toolWindowManager.invokeLater(() -> {
      ToolWindow toolWindow = toolWindowManager.getToolWindow("Problems View");
      if (toolWindow != null && toolWindow.isVisible()) {
        reloadProjectErrors(project, this);
      }
    });

    // The connection is tied to the project's JSDisposable, so the listener is removed when that
    // disposable is disposed.
    MessageBusConnection connection = project.getMessageBus().connect(JSDisposable.getInstance(project));
    connection.subscribe(ToolWindowManagerListener.TOPIC, new ToolWindowManagerListener() {
      @Override
      public void toolWindowShown(@NotNull ToolWindow toolWindow) {
        if ("Problems View".equals(toolWindow.getId())) {
          reloadProjectErrors(project, this);
        }
      }
    });
  }

  private static void reloadProjectErrors(@NotNull Project project, Object reason) {
    // The user-data flag makes the daemon restart happen once: after it is set to true, later
    // calls from the startup check or the listener do nothing.
    if (!Boolean.TRUE.equals(project.getUserData(TypeScriptServiceProjectErrors.TOOL_WINDOW_IS_SHOWN))) {
      project.putUserData(TypeScriptServiceProjectErrors.TOOL_WINDOW_IS_SHOWN, true);
      DaemonCodeAnalyzer.getInstance(project).restart(reason);
    }
  }

  @Nullable
  public CancellablePromise<?> runActivityImpl(@NotNull final Project project) {
    final TypeScriptExcludeManager generatedFilesManager = TypeScriptExcludeManager.getInstance(project);
    // Returns null when the project is already processed, so callers get a promise only when a
    // scan was actually scheduled.
    if (!generatedFilesManager.isProjectProcessed()) {
      return addPlainJavaScriptAndDeclarationFilesToExclude(project, generatedFilesManager);
    }
    return null;
  }

   public static void updateProject(@NotNull Project project,
                                   TypeScriptExcludeManager generatedFilesManager,
                                   @NotNull Collection<VirtualFile> filesToIndex) {
    // The project update is deferred into a transaction owned by the project's JSDisposable
    // instead of running inline.
    TransactionGuard.submitTransaction(JSDisposable.getInstance(project), () -> generatedFilesManager.updateProject(filesToIndex));
  }

  public static CancellablePromise<?> addPlainJavaScriptAndDeclarationFilesToExclude(@NotNull final Project project,
                                                                                     TypeScriptExcludeManager generatedFilesManager) {
     ThrowableComputable<List<VirtualFile>, RuntimeException> action =  () -> {
      // With generated-file exclusion off, the scan returns an empty list, which processFiles
      // still stores and versions.
      if (!generatedFilesManager.isExcludeGeneratedFiles()) {
        return Collections.emptyList();
      }
      ApplicationManager.getApplication().assertReadAccessAllowed();
      final ArrayList<VirtualFile> toExcludeFiles = new ArrayList<>();

      FileTypeIndex
        .processFiles(TypeScriptFileType.INSTANCE, file -> addFileToExclude(toExcludeFiles, file), GlobalSearchScope.projectScope(project));

      FileTypeIndex
        .processFiles(TypeScriptJSXFileType.INSTANCE, file -> addFileToExclude(toExcludeFiles, file), GlobalSearchScope.projectScope(project));
      return toExcludeFiles;
    };
    // The read action is non-blocking and waits for smart mode because FileTypeIndex needs
    // finished indexes. It runs on the non-urgent executor, and its result is delivered to
    // processFiles on the UI thread under the default modality.
    return ReadAction
      .nonBlocking(action::compute)
      .inSmartMode(project)
      .finishOnUiThread(ModalityState.defaultModalityState(), el -> processFiles(project, generatedFilesManager, el))
      .submit(NonUrgentExecutor.getInstance());
  }

  private static void processFiles(@NotNull Project project,
                                   @NotNull TypeScriptExcludeManager generatedFilesManager,
                                   @NotNull List<VirtualFile> toExcludeFiles) {
    // Files and version are recorded for every result, including an empty one, so a disabled or
    // empty scan still replaces the manager's previous file list.
    generatedFilesManager.setFiles(toExcludeFiles);
    generatedFilesManager.updateVersion();

    // The project is refreshed only when something was excluded; it is passed an empty collection
    // because no files need re-indexing here.
    if (!toExcludeFiles.isEmpty()) {
      Logger.getInstance(TypeScriptStartupActivity.class).info("Exclude " + toExcludeFiles.size() + " generated js files");
      updateProject(project, generatedFilesManager, Collections.emptyList());
    }
  }

  // Collects the generated JS, declaration and map files lying next to a TypeScript source file
  private static boolean addFileToExclude(ArrayList<VirtualFile> toExcludeFiles, VirtualFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Checking cancellation per file lets the non-blocking read action be cancelled mid-scan, for
    // example by a write action.
    ProgressManager.checkCanceled();
    CharSequence fileName = file.getNameSequence();
    String extension = JSFileReferencesUtil.findExtension(fileName, TypeScriptUtil.TYPESCRIPT_EXTENSIONS);
    // Files with no recognised TypeScript extension, or with a declaration extension, are skipped,
    // so only real sources produce candidates.
    if (!StringUtil.isEmpty(extension) && !ArrayUtil.contains(extension, TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS)) {
      final VirtualFile directory = file.getParent();
      CharSequence tsFileNameWithoutExtension = JSFileReferencesUtil.trimExistingExtension(fileName, extension);
      if (!StringUtil.isEmpty(tsFileNameWithoutExtension)) {
        // For a source whose base name is app, each extension in the table is appended, giving app
        // plus a JavaScript extension, then the same with .map, and so on. Only children that
        // exist in the same directory are added, and the list may hold a file twice when two
        // sources there share a base name.
        for (String extension2 : Holder.JS_DTS_MAP_EXTENSIONS) {
          final VirtualFile toExclude = directory.findChild(tsFileNameWithoutExtension + extension2);
          if (toExclude != null) {
            toExcludeFiles.add(toExclude);
          }
        }
      }
      // Returning true in every case keeps FileTypeIndex iterating over all files instead of
      // stopping at the first one.
      return true;
    }
    return true;
  }

 /**
  * The nested holder builds the extension table when the class is first used, not when the
  * activity class is loaded.
  */
 static final class Holder {
    private static @NotNull String @NotNull [] mergeAllDtsAndJsWithMap() {
      List<String> result = new ArrayList<>();
      for (String ext : TypeScriptUtil.JAVASCRIPT_EXTENSIONS) {
        result.add(ext);
        result.add(ext + ".map");
      }
      for (String ext : TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS) {
        result.add(ext);
        result.add(ext + ".map");
      }
      return ArrayUtilRt.toStringArray(result);
    }

    /**
     * Each extension is followed by its .map form, so n JavaScript and m declaration extensions
     * give 2(n+m) entries; for example, two and one give six.
     */
    public static final @NotNull String @NotNull[] JS_DTS_MAP_EXTENSIONS = mergeAllDtsAndJsWithMap();
  }
}
