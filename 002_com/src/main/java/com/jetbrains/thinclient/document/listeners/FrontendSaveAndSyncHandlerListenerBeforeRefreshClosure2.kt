/*
 * Runs as a suspend closure over a coroutine scope. It checks the save-all listener state and then
 * the frontend session, and only when both are present submits a refresh request to that session's
 * async executor.
 */
package com.jetbrains.thinclient.document.listeners

import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendRefreshRequest
import com.jetbrains.thinclient.getFrontendAppSessionOrNull
import kotlinx.coroutines.CoroutineScope

internal class FrontendSaveAndSyncHandlerListenerBeforeRefreshClosure2() : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val isEmpty = FrontendSaveAllDocumentsListener.isEmpty()
        // Only a null result stops here; any non-null value goes on to the session check.
        if (isEmpty == null) {
            return
        }
        val rdClientSession = getFrontendAppSessionOrNull() ?: return
        FrontendAsyncRequestExecutor.getInstance(rdClientSession).submitRequest(FrontendRefreshRequest())
    }
}
