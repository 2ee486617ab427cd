/*
 * Decides whether a file is a scratch file written in a given language. Only scratch files are
 * examined, and the base language of the file's view provider must be the requested language or a
 * dialect of it. A non-scratch file or a missing view provider yields false.
 */
package com.intellij.lang.javascript.scratch;

import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class JSScratchFileInfoProviderImpl implements JSScratchFileInfoProvider {

  @Override
  public boolean isScratchForLanguage(@NotNull Project project,
                                      @NotNull VirtualFile file,
                                      @NotNull FileType fileType,
                                      @NotNull Language lang) {
    if (ScratchUtil.isScratch(file)) {
      FileViewProvider viewProvider = PsiManager.getInstance(project).findViewProvider(file);
      if (viewProvider != null) {
        return viewProvider.getBaseLanguage().isKindOf(lang);
      }
    }

    return false;
  }
}
