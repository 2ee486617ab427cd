// Stand-in for the host platform: updates what depends on pushed file properties; there are no indexes here to update.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

@Service(Service.Level.PROJECT)
public final class PushedFilePropertiesUpdater {
  public static PushedFilePropertiesUpdater getInstance(Project project) {
    return project.getService(PushedFilePropertiesUpdater.class);
  }

  /** The files under [fileOrDir] that [acceptFileCondition] takes would be indexed again; no index holds them here. */
  public void filePropertiesChanged(VirtualFile fileOrDir, Condition<? super VirtualFile> acceptFileCondition) {
  }
}
