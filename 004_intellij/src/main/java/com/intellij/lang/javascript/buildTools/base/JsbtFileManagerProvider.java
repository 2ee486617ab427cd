package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a build tool's build files in a project.
 */
public interface JsbtFileManagerProvider {
  /**
   * Implementations are registered under this extension point name.
   */
  ExtensionPointName<JsbtFileManagerProvider> EP_NAME = ExtensionPointName.create("com.intellij.jsbtFileManagerProvider");

  @NotNull JsbtFileManager getFileManager(@NotNull Project project);
}
