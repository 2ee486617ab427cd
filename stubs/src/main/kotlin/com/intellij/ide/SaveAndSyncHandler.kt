// Stand-in for the host platform: saves documents and settings, and refreshes files from disk; its
// listeners hear before it does either.
package com.intellij.ide

import com.intellij.openapi.project.Project

abstract class SaveAndSyncHandler {
  class SaveTask(val project: Project?, val forceSavingAllSettings: Boolean = false)

  interface Listener {
    fun beforeSave(task: SaveTask, forceExecuteImmediately: Boolean) {}

    fun beforeRefresh() {}
  }
}
