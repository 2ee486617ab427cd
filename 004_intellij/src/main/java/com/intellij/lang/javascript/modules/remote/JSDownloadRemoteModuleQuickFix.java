/*
 * Downloads a remote JavaScript module for one URL as a quick fix, in a cancellable background
 * task. applyFix hands off to downloadInBackground, whose task calls invoke to run the project's
 * downloader and register every module it returns. The task then shows an info, warning or error
 * status in the editor that was selected when the fix started. A Future is returned so callers can
 * wait for the download instead of firing and forgetting.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.DownloadLibraryQuickFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.progress.impl.CoreProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.ui.AppUIUtil;

import java.util.Collection;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDownloadRemoteModuleQuickFix implements LocalQuickFix, PriorityAction {

  /**
   * URL of the module to fetch; it is used both for the download and in every progress and status
   * message.
   */
  private final String myUrl;

  public JSDownloadRemoteModuleQuickFix(@NotNull String url) {
    myUrl = url;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    downloadInBackground(project);
  }

  public @NotNull Future<?> downloadInBackground(@NotNull Project project) {
    // The editor is captured on the calling thread before the task starts; if none is selected the
    // download still runs but no status is shown.
    final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // The true argument makes the task cancellable, and it always runs in the background rather
    // than in a modal dialog.
    final Task.Backgroundable task = new Task.Backgroundable(
      project,
      JavaScriptBundle.message("js.url.import.usage.inspection.download.module.0.quick.fix.progress", myUrl),
      true,
      PerformInBackgroundOption.ALWAYS_BACKGROUND) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        final JSRemoteModulesDownloader.JSRemoteModuleDownloadResult result = invoke(project, indicator);
        // A null result from the downloader ends the task silently, with no status message.
        if (result == null) {
          return;
        }
        if (editor != null) {
          // Registration in invoke has already been queued by now, so the status reports a
          // download whose modules are on their way into the registry.
          showResultStatus(editor, result);
        }
      }

      private void showResultStatus(@NotNull Editor editor, @NotNull JSRemoteModulesDownloader.JSRemoteModuleDownloadResult result) {
        // The outcome picks one of three messages: no errors gives INFO; errors with at least one
        // module gives WARNING listing failed URLs; errors with no modules gives ERROR.
        if (!result.hasErrors()) {
          // Status UI is posted later on the UI thread and skipped if the project has been
          // disposed in the meantime.
          AppUIUtil.invokeLaterIfProjectAlive(
            project,
            () -> DownloadLibraryQuickFix.showStatus(
              project,
              editor,
              JavaScriptBundle.message("js.url.import.usage.inspection.download.module.0.quick.fix.success", myUrl),
              MessageType.INFO,
              true));
          return;
        }

        final Collection<JSRemoteModule> modules = result.getModules();
        if (!modules.isEmpty()) {
          final HtmlBuilder builder = new HtmlBuilder()
            .append(JavaScriptBundle.message("js.url.import.usage.inspection.download.module.0.quick.fix.warning", myUrl)).br().br()
            .append(JavaScriptBundle.message("js.url.import.usage.inspection.download.module.0.quick.fix.warning.urls")).br();
          // Each key of the failed-requests map becomes one link whose target and text are both
          // that URL, one per line.
          for (@NlsSafe String url : result.getFailedRequests().keySet()) {
            builder.appendLink(url, url).br();
          }
          AppUIUtil.invokeLaterIfProjectAlive(
            project,
            () -> DownloadLibraryQuickFix.showStatus(
              project,
              editor,
              builder.toString(),
              MessageType.WARNING,
              false));
          return;
        }

        AppUIUtil.invokeLaterIfProjectAlive(
          project,
          () -> DownloadLibraryQuickFix.showStatus(
            project,
            editor,
            JavaScriptBundle.message("js.url.import.usage.inspection.download.module.0.quick.fix.failed", myUrl),
            MessageType.ERROR,
            true));
      }
    };
    // The cast exposes the variant that returns a Future, which is why this method can hand one
    // back to its callers.
    return ((CoreProgressManager)ProgressManager.getInstance()).runProcessWithProgressAsynchronously(
      task,
      new BackgroundableProcessIndicator(task),
      null);
  }

  /**
   * Runs on the background thread; every returned module is passed to the registry, which decides
   * whether it counts as new or modified.
   */
  private @Nullable JSRemoteModulesDownloader.JSRemoteModuleDownloadResult invoke(@NotNull Project project,
                                                                                  @Nullable ProgressIndicator indicator) {
    final JSRemoteModulesDownloader downloader = JSRemoteModulesDownloader.getInstance(project);
    final JSRemoteModulesDownloader.JSRemoteModuleDownloadResult result = downloader.downloadModule(myUrl, indicator);
    if (result == null) {
      return null;
    }

    final Collection<JSRemoteModule> modules = result.getModules();
    for (JSRemoteModule module : modules) {
      JSRemoteModulesRegistry.getInstance().registerModule(module);
    }
    return result;
  }

  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.url.import.usage.inspection.download.module.quick.fix.name");
  }

  @Override
  public @NotNull Priority getPriority() {
    // TOP priority places this fix above other quick fixes offered at the same spot.
    return Priority.TOP;
  }

  @Override
  public boolean startInWriteAction() {
    // No write action is needed because the method only starts a background task; the download
    // itself runs off the write lock.
    return false;
  }
}
