package com.intellij.lang.javascript.settings;

import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's JavaScript language level: the one stored in its settings, or the default.
 */
public abstract class JSRootConfiguration {
  /**
   * Looked up by this abstract class, so the implementation must be registered as a project
   * service under it.
   */
  public static @NotNull JSRootConfiguration getInstance(@NotNull Project project) {
    return project.getService(JSRootConfiguration.class);
  }

  /**
   * Never null: when nothing is stored, this is the default level.
   */
  public abstract @NotNull JSLanguageLevel getLanguageLevel();

  /** The id of the stored level; null when none is stored. */
  public abstract @Nullable String getStoredLanguageLevel();

  /** Stores [languageLevel] (null: the default) and has the files read again at it. */
  public abstract void storeLanguageLevelAndUpdateCaches(@Nullable JSLanguageLevel languageLevel);
}
