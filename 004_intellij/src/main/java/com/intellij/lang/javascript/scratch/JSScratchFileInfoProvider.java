package com.intellij.lang.javascript.scratch;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Tells scratch files of a language family apart; the application service. */
public interface JSScratchFileInfoProvider {
  /**
   * True when [file], of [fileType], counts as a scratch file of [lang] in [project].
   */
  boolean isScratchForLanguage(@NotNull Project project, @NotNull VirtualFile file, @NotNull FileType fileType, @NotNull Language lang);
}
