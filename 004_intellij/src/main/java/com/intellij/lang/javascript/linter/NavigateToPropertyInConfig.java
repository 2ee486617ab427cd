package com.intellij.lang.javascript.linter;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a linter config file at one of its properties.
 */
public final class NavigateToPropertyInConfig {
  private NavigateToPropertyInConfig() {
  }

  public static void navigate(@NotNull Project project, @NotNull VirtualFile config, @NotNull String property) {
    // true asks for focus in the opened editor.
    new OpenFileDescriptor(project, config, findPropertyOffset(config, property)).navigate(true);
  }

  /** The offset of the property's quoted name, else of its bare name, else 0 (the file's start). */
  static int findPropertyOffset(@NotNull VirtualFile config, @NotNull String property) {
    String text;
    try {
      text = JSLinterConfigFileUtil.loadActualText(config);
    }
    catch (IOException e) {
      // An unreadable file still opens, at its start.
      return 0;
    }
    // The quoted name is tried first, so a key is found before the same word elsewhere in the
    // text.
    int offset = text.indexOf("\"" + property + "\"");
    if (offset < 0) {
      offset = text.indexOf(property);
    }
    // -1 from both searches becomes 0.
    return Math.max(offset, 0);
  }
}
