package com.intellij.javascript.nodejs.packageJson

import com.intellij.openapi.vfs.VirtualFile

/**
 * Told when an action that changes installed dependencies (install, update) starts and ends.
 */
interface UpdateDependenciesActionListener {
  /**
   * Both do nothing by default; [packageJson] may be null.
   */
  fun updateActionStarted(packageJson: VirtualFile?) {}

  fun updateActionFinished(packageJson: VirtualFile?) {}
}
