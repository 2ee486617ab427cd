package com.intellij.lang.javascript.config;

import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

/**
 * The config that governs a PSI file, found through the project's config service.
 */
public final class JSConfigFactory {
  private JSConfigFactory() {
  }

  public static @Nullable JSConfig getConfigForPsiFile(@Nullable PsiFile file) {
    // The original file is taken so that a copy made for editing still maps to the file on disk. A
    // file with no virtual file gets no config.
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    return virtualFile == null ? null : TypeScriptConfigService.Provider.get(file.getProject()).getPreferableJSConfig(virtualFile);
  }
}
