/*
 * Restarts the daemon code analyzer when linter config files are created, deleted, moved, copied
 * or edited. `startIfNeeded` registers a VFS listener and an editor document listener, both
 * parented to this tracker, so they live until the tracker is disposed. Both listeners route every
 * affected file to `onChange`. `onChange` applies the file filter, skips disposed projects and
 * leaves the final decision to the subclass hook `isAnalyzerRestartNeeded`.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.testFramework.LightVirtualFile;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class JSLinterConfigChangeTracker implements Disposable {

  private final Project myProject;
  /**
   * Guards listener registration so it happens at most once per tracker, no matter how often
   * `startIfNeeded` is called.
   */
  private final AtomicBoolean myTracking = new AtomicBoolean(false);
  private final Condition<? super VirtualFile> myFileFilter;

  public JSLinterConfigChangeTracker(@NotNull Project project, @NotNull FileType fileType) {
    this(project, file -> FileTypeRegistry.getInstance().isFileOfType(file, fileType));
  }

  public JSLinterConfigChangeTracker(@NotNull Project project, @NotNull Condition<? super VirtualFile> fileFilter) {
    myProject = project;
    myFileFilter = fileFilter;
  }

  public void startIfNeeded() {
    // Only the first caller flips false to true and registers listeners; later calls, concurrent
    // ones included, see true and do nothing.
    if (myTracking.compareAndSet(false, true)) {
      // Registration is deferred to a later event-dispatch turn, and the project's disposed
      // condition cancels it if the project closes first.
      ApplicationManager.getApplication().invokeLater(() -> {
        VirtualFileManager.getInstance().addVirtualFileListener(new JSLinterConfigFileVfsListener(), this);

        EditorEventMulticaster multicaster = EditorFactory.getInstance().getEventMulticaster();
        multicaster.addDocumentListener(new JSLinterConfigFileDocumentListener(), this);
      }, myProject.getDisposed());
    }
  }

  private void onChange(@NotNull VirtualFile file) {
    // The cheap filter and disposal checks run before the subclass hook, so the hook only sees
    // matching files of a live project.
    if (myFileFilter.value(file) && !myProject.isDisposed() && isAnalyzerRestartNeeded(myProject, file)) {
      DaemonCodeAnalyzer.getInstance(myProject).restart(this);
    }
  }

  protected abstract boolean isAnalyzerRestartNeeded(@NotNull Project project, @NotNull VirtualFile file);

  @Override
  public void dispose() {
  }

  private class JSLinterConfigFileVfsListener implements VirtualFileListener {

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
      onChange(event.getFile());
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
      onChange(event.getFile());
    }

    @Override
    public void fileMoved(@NotNull VirtualFileMoveEvent event) {
      onChange(event.getFile());
    }

    @Override
    public void fileCopied(@NotNull VirtualFileCopyEvent event) {
      onChange(event.getFile());
      // A copy affects both locations, so the new file and its source are each checked and may
      // each trigger a restart.
      onChange(event.getOriginalFile());
    }
  }

  private class JSLinterConfigFileDocumentListener implements DocumentListener {

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
      VirtualFile file = FileDocumentManager.getInstance().getFile(event.getDocument());
      // Documents with no backing file, and those backed by in-memory `LightVirtualFile`s, are
      // skipped, so only edits to real files can trigger a restart.
      if (file != null && !(file instanceof LightVirtualFile)) {
        onChange(file);
      }
    }
  }
}
