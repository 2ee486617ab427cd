/*
 * Builds JavaScript stub element gists synchronously for every acceptable file, as the
 * performance-test command registered under the "%jsBuildGists" prefix. isAcceptable throws
 * instead of filtering when gists are disabled, so the run fails loudly rather than finishing with
 * nothing built. visitFile has only the side effect of building the gist and returns null.
 * processResult ignores it, so the command prints no output.
 */
package com.intellij.lang.javascript.performanceTesting;

import com.intellij.lang.javascript.index.JavaScriptIndex;
import com.intellij.lang.javascript.index.gist.JSStubElementGist;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.playback.PlaybackContext;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JSBuildGistsCommand extends VirtualFilesVisitorCommand<Void> {
  @NonNls public static final String PREFIX = "%jsBuildGists";

  public JSBuildGistsCommand(@NotNull String text, int line) {
    super(text, line);
  }

  @Override
  protected boolean isAcceptable(@NotNull VirtualFile file) {
    if (!JSStubElementGist.useStubElementGists()) {
      throw new IllegalStateException("JS gists are disabled, nothing will be calculated");
    }
    return JavaScriptIndex.isAcceptableFile(file);
  }

  @Override
  protected Void visitFile(@NotNull VirtualFile file, @NotNull VirtualFile root, @NotNull Project project) {
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // A missing PSI file or one of another implementation is skipped, because buildGistSync needs
    // a PsiFileImpl.
    if (psiFile instanceof PsiFileImpl) {
      JSStubElementGist.getInstance().buildGistSync((PsiFileImpl)psiFile);
    }
    return null;
  }

  /**
   * There is nothing to report, because the Void result is always null.
   */
  @Override
  protected void processResult(@NotNull VirtualFile file, @NotNull VirtualFile root, Void result, @NotNull PlaybackContext context) {
  }
}
