package com.jetbrains.rdserver.lang

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.ProjectExtrasModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Sends the facts about a project to each client once the client's session in it is initialized. */
class BackendProjectExtrasSynchronizer(private val scope: CoroutineScope) {
  /**
   * The job runs in the given scope and ends with it.
   */
  fun projectSessionInitialized(session: ClientProjectSession, model: ProjectExtrasModel): Job =
    scope.launch(block = BackendProjectExtrasSynchronizerProjectSessionInitializedClosure(session, model))
}
