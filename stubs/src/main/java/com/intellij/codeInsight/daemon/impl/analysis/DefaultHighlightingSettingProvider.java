// Stand-in for the host platform: gives a file's highlighting setting when the user set none (`defaultHighlightingSettingProvider` extensions).
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class DefaultHighlightingSettingProvider {
  /** The setting for [file], or null to leave it to others. */
  public abstract FileHighlightingSetting getDefaultSetting(Project project, VirtualFile file);
}
