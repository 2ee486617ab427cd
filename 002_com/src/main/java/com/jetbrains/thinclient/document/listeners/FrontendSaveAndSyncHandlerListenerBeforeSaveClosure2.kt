/*
 * A suspend closure that passes a save task on to the frontend. After the same listener-state and
 * session checks as the refresh closure, it submits a settings-save request that carries the
 * task's force-all-settings flag and the immediacy flag given at construction.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendSaveSettingsRequest
import com.jetbrains.thinclient.getFrontendAppSessionOrNull
import kotlinx.coroutines.CoroutineScope

internal class FrontendSaveAndSyncHandlerListenerBeforeSaveClosure2(
  private val task: SaveAndSyncHandler.SaveTask,
  private val forceExecuteImmediately: Boolean,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val isEmpty = FrontendSaveAllDocumentsListener.isEmpty()
    if (isEmpty == null) {
      return
    }
    // Without an app session there is no executor to submit to, so the closure returns without
    // sending a request.
    val rdClientSession = getFrontendAppSessionOrNull() ?: return
    FrontendAsyncRequestExecutor.getInstance(rdClientSession)
      .submitRequest(FrontendSaveSettingsRequest(task.forceSavingAllSettings, forceExecuteImmediately))
  }
}
