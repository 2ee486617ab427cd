/*
 * Backend side of the lambda test bridge. It asks the test host of each remote client session to
 * sync its protocol events, and does nothing when the host state flags are null.
 */
package com.jetbrains.rdserver.lambdaTests

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.remoteDev.tests.LambdaTestBridge
import com.intellij.util.application
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class BackendLambdaTestBridge: LambdaTestBridge {
    override suspend fun syncProtocolEvents() {
        // Nothing to sync when the host state is unavailable
        val hostInts = BackendLambdaTestHost.stateFlags() ?: return
        val application = application
        val sessionsUtil = ClientSessionsUtil

        sessionsUtil.forEachSessionSuspending(application, ClientKind.REMOTE) {
            // Checked again for each session, so a session is skipped if the flags have become
            // null since the first check.
            val hostIntsCtx = BackendLambdaTestHost.stateFlags() ?: return@forEachSessionSuspending
            BackendLambdaTestHost.getInstance(it).syncProtocolEvents()
        }
    }
}
