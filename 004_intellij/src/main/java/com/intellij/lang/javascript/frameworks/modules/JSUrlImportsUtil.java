/*
 * Static helpers for modules imported by URL. They recognise http and https URLs and locate the
 * folder under the IDE system directory where remote modules are kept.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Modules imported by URL: which URLs are supported and where their downloaded files live.
 */
public final class JSUrlImportsUtil {
  private JSUrlImportsUtil() {
  }

  public static @NotNull String getRemoteModulesDirPath() {
    return FileUtil.toSystemIndependentName(PathManager.getSystemPath()) + "/javascript/remote_modules";
  }

  public static boolean isSupportedRemoteModuleUrl(@NotNull String text) {
    return text.startsWith("http://") || text.startsWith("https://");
  }

  public static boolean isInRemoteModulesLibrary(@NotNull VirtualFile file) {
    // Passing strict = false means the remote modules folder itself also counts, not only the
    // files beneath it.
    return FileUtil.isAncestor(getRemoteModulesDirPath(), file.getPath(), false);
  }
}
