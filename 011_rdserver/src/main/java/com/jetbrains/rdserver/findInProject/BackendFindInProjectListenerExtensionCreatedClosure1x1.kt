/*
 * Suspend closure that schedules a find-usages run for one find-in-project session, under the
 * client's id context, unless guard values are already set. After scheduling, it may set the guard
 * values itself when the flow guard is non-null.
 */
package com.jetbrains.rdserver.findInProject

import com.intellij.codeWithMe.asContextElement
import com.intellij.find.FindModel
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.actions.ActionTimestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class BackendFindInProjectListenerExtensionCreatedClosure1x1(private val session: ClientProjectSession, private val host: BackendFindInProjectListener, private val sessionLifetime: Lifetime, private val findModel: FindModel, private val findInProjectSession: RdFindInProjectSession) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Nothing to schedule while the guard values are set
    if (BackendFindInProjectListener.guardValues() != null) {
      return
    }
    // The client id is installed as a context element, so scheduleFindUsages runs with that
    // client's context.
    withContext(session.clientId.asContextElement()) {
      host.scheduleFindUsages(sessionLifetime, session, findModel, findInProjectSession)
      // Stored only after scheduling; if guardValues() then returns non-null, later invocations
      // return at the check above.
      if (ActionTimestamp.flowGuard() != null) BackendFindInProjectListener.setGuardValues(arrayOfNulls<String>(3))
    }
  }
}
