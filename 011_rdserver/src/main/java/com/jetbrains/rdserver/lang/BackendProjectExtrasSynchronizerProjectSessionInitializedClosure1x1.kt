/*
 * Runs as the body of the coroutine that the synchronizer launches for each initialized project
 * session, writing two project properties into the client's model one after the other.
 */
package com.jetbrains.rdserver.lang

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.ProjectExtrasModel
import kotlinx.coroutines.CoroutineScope

// Puts the facts about the session's project into the client's model.
internal class BackendProjectExtrasSynchronizerProjectSessionInitializedClosure1x1(
  private val session: ClientProjectSession,
  private val model: ProjectExtrasModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The base path can be null for a project without one, and the model then receives null.
    model.projectName.set(session.project.name)
    model.basePath.set(session.project.basePath)
  }
}
