package com.intellij.lang.javascript.performanceTesting;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.playback.PlaybackContext;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.performancePlugin.commands.AbstractCommand;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Performance command that visits each file under the project's content roots that the command accepts (with
 * {@link #isContentOnly()}, only files in the project's content, not the excluded ones), computes a result for it in a
 * read action and hands the result on with the root it was found under.
 */
public abstract class VirtualFilesVisitorCommand<T> extends AbstractCommand {
  protected VirtualFilesVisitorCommand(@NotNull String text, int line) {
    super(text, line);
  }

  /**
   * Off by default: excluded folders are visited too.
   */
  protected boolean isContentOnly() {
    return false;
  }

  protected abstract boolean isAcceptable(@NotNull VirtualFile file);

  protected abstract T visitFile(@NotNull VirtualFile file, @NotNull VirtualFile root, @NotNull Project project);

  protected abstract void processResult(@NotNull VirtualFile file, @NotNull VirtualFile root, T result, @NotNull PlaybackContext context);

  @Override
  protected @NotNull Promise<Object> _execute(@NotNull PlaybackContext context) {
    Project project = context.getProject();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) {
      visit(root, root, project, context);
    }
    // The walk is done before this returns, so the promise is already resolved.
    return Promises.resolvedPromise(null);
  }

  private void visit(@NotNull VirtualFile file, @NotNull VirtualFile root, @NotNull Project project, @NotNull PlaybackContext context) {
    // The check applies to folders too, so an excluded folder is skipped with everything under it.
    if (isContentOnly() && !ProjectFileIndex.getInstance(project).isInContent(file)) {
      return;
    }
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        visit(child, root, project, context);
      }
    }
    else if (isAcceptable(file)) {
      // One read action per file, not over the whole walk; processResult runs outside it.
      T result = ReadAction.compute(() -> visitFile(file, root, project));
      processResult(file, root, result, context);
    }
  }
}
