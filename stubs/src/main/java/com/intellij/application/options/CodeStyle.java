// Stand-in for the host platform: the code style settings of each project.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.Map;
import java.util.WeakHashMap;

public final class CodeStyle {
  private static final Map<Project, CodeStyleSettings> SETTINGS = new WeakHashMap<>();

  public static CodeStyleSettings getSettings(Project project) {
    synchronized (SETTINGS) {
      return SETTINGS.computeIfAbsent(project, p -> new CodeStyleSettings());
    }
  }

  public static com.intellij.psi.codeStyle.CommonCodeStyleSettings getLanguageSettings(PsiFile file, com.intellij.lang.Language language) {
    return getSettings(file).getCommonSettings(language);
  }

  public static <T> T getCustomSettings(PsiFile file, Class<T> settingsClass) {
    return getSettings(file).getCustomSettings(settingsClass);
  }

  /**
   * This stub always gives the project's settings, unlike the platform, which can give a file its
   * own code style settings when it has them.
   */
  public static CodeStyleSettings getSettings(PsiFile file) {
    return getSettings(file.getProject());
  }

  /** Runs [runnable] with [settings] as [project]'s code style, the project's own back afterwards. */
  public static void runWithLocalSettings(Project project, CodeStyleSettings settings, Runnable runnable) {
    CodeStyleSettings saved;
    synchronized (SETTINGS) {
      saved = SETTINGS.put(project, settings);
    }
    try {
      runnable.run();
    }
    finally {
      synchronized (SETTINGS) {
        if (saved == null) SETTINGS.remove(project);
        else SETTINGS.put(project, saved);
      }
    }
  }
}
