/*
 * Suspendable callback over a client project session and its extras model; invoking it runs a
 * block built from both inside a supervisor scope.
 */
package com.jetbrains.rdserver.lang

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.ProjectExtrasModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

internal class BackendProjectExtrasSynchronizerProjectSessionInitializedClosure(
  val session: ClientProjectSession,
  val model: ProjectExtrasModel,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The passed scope is ignored; a failing child here does not cancel its siblings.
    supervisorScope(BackendProjectExtrasSynchronizerProjectSessionInitializedClosure1x1(session, model))
  }
}
