/*
 * Each save or refresh event launches a coroutine in the given scope and stores its Job in
 * lastRequest, which only this class can set.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Before the frontend saves or refreshes, asks the backend to do the same. */
class FrontendSaveAndSyncHandlerListener(private val scope: CoroutineScope) : SaveAndSyncHandler.Listener {
  @Volatile
  var lastRequest: Job? = null
    private set

  override fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) {
    // A later event overwrites lastRequest without cancelling the earlier job, so the field refers
    // only to the newest request.
    lastRequest = scope.launch(block = FrontendSaveAndSyncHandlerListenerBeforeSaveClosure2(task, forceExecuteImmediately))
  }

  override fun beforeRefresh() {
    lastRequest = scope.launch(block = FrontendSaveAndSyncHandlerListenerBeforeRefreshClosure2())
  }
}
