/*
 * Keeps one patch engine per client application session, as a session service, together with a
 * coroutine scope that ends when the service is disposed. getEngine is the short path from a
 * session to that engine.
 */
package com.jetbrains.rdserver.requests

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.requests.RdPatchEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** Sends a client the patches that the host makes, through the session's patch engine. */
class BackendPatchEngineHost(val session: ClientAppSession) : Disposable {
  /**
   * Because of SupervisorJob, a failing child coroutine does not cancel its siblings.
   */
  val scope: CoroutineScope = CoroutineScope(SupervisorJob())

  override fun dispose() {
    scope.cancel()
  }

  val engine: RdPatchEngine = RdPatchEngine()

  companion object {
    fun getInstance(session: ClientAppSession): BackendPatchEngineHost = session.service()
  }
}

fun ClientAppSession.getEngine(): RdPatchEngine = BackendPatchEngineHost.getInstance(this).engine
