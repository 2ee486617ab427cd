/*
 * Forwards a project's editor events to the handlers inherited from
 * JSLanguageServiceEditorListenerBase. Opening a file calls fileOpenedImpl, moving the editor
 * selection calls fileChangedImpl, and closing calls fileClosedImpl once no editor for that file
 * remains.
 */
package com.intellij.lang.javascript.service.ide;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

final class JSLanguageServiceFileEditorListener extends JSLanguageServiceEditorListenerBase implements FileEditorManagerListener {
  JSLanguageServiceFileEditorListener(@NotNull Project project,
                                      @NotNull CoroutineScope cs) {
    super(project, cs);
  }

  @Override
  public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    fileOpenedImpl(file);
  }

  @Override
  public void selectionChanged(@NotNull FileEditorManagerEvent event) {
    VirtualFile newFile = event.getNewFile();
    // getNewFile is null when the selection moves to no file, for example after the last tab
    // closes; that case is not reported.
    if (newFile != null) {
      fileChangedImpl(newFile);
    }
  }

  @Override
  public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    // A file open in two split panes is still reported as open until both editors are closed.
    if (source.getAllEditorList(file).isEmpty()) {
      fileClosedImpl(file);
    }
  }
}
