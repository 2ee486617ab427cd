/*
 * Runs a list of downloads as one background task and hands the outcome back to the UI thread: the
 * JSDownloadManager fetches each URL in turn, then either the consumer gets every file or an error
 * dialog gets the failure.
 */
package com.intellij.lang.javascript.library.ui;

import com.intellij.lang.javascript.library.download.JSDownloadManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Downloads of files for the scripting libraries.
 */
public final class JSScriptingContextProvider {
  private JSScriptingContextProvider() {
  }

  /**
   * Downloads the URLs in the background with the download manager; the files go to the consumer on the EDT, and a
   * failed download is shown in an error dialog instead.
   */
  public static void doDownload(@NotNull Project project,
                                @NotNull List<String> urls,
                                @NlsContexts.ProgressTitle @NotNull String title,
                                @Nullable Component notificationAreaComponent,
                                @NotNull Consumer<? super List<File>> consumer,
                                @NotNull JSDownloadManager downloadManager) {
    ProgressManager.getInstance().run(new Task.Backgroundable(project, title) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        List<File> files = new ArrayList<>();
        try {
          // Downloads run one at a time in list order, so each file sits at the same index as its
          // URL; an empty list hands the consumer an empty list.
          for (String url : urls) {
            files.add(downloadManager.download(url));
          }
        }
        catch (IOException e) {
          // Dialogs are shown on the EDT, hence invokeLater; the first IOException ends the loop,
          // and files fetched before it never reach the consumer.
          ApplicationManager.getApplication().invokeLater(() -> {
            if (notificationAreaComponent != null) {
              // String.valueOf turns a null exception message into the text "null" rather than
              // passing null to the dialog.
              Messages.showErrorDialog(notificationAreaComponent, String.valueOf(e.getMessage()), title);
            }
            else {
              Messages.showErrorDialog(project, String.valueOf(e.getMessage()), title);
            }
          });
          // Returning here keeps the consumer from being called after a failure.
          return;
        }
        // Reached only when every URL downloaded without an IOException.
        ApplicationManager.getApplication().invokeLater(() -> consumer.accept(files));
      }
    });
  }
}
