// Stand-in for the host platform: saves documents and settings, and refreshes files from disk; its
// listeners hear before it does either.
package com.intellij.ide

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.SimpleModificationTracker

abstract class SaveAndSyncHandler {
  /** Counts changes of files made outside; files here are read from disk each time, so none are counted. */
  open val externalChangesTracker: ModificationTracker = SimpleModificationTracker()

  class SaveTask(val project: Project?, val forceSavingAllSettings: Boolean = false)

  interface Listener {
    fun beforeSave(task: SaveTask, forceExecuteImmediately: Boolean) {}

    fun beforeRefresh() {}
  }

  companion object {
    private val instance = object : SaveAndSyncHandler() {}

    @JvmStatic
    fun getInstance(): SaveAndSyncHandler = instance
  }
}
