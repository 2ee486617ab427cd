// Stand-in for the host platform: makes copies of a project's code style settings.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

public final class CodeStyleSettingsManager {
  private CodeStyleSettingsManager() {
  }

  public static CodeStyleSettingsManager getInstance(Project project) {
    return new CodeStyleSettingsManager();
  }

  /** A copy of [settings] that can be changed without changing them. */
  public CodeStyleSettings cloneSettings(CodeStyleSettings settings) {
    return settings.copy();
  }
}
