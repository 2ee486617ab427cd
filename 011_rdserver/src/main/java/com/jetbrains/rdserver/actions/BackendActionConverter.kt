package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.ide.model.ActionRegistrationModel

/** Turns the host's actions into the models that the session's client registers. */
class BackendActionConverter(private val session: ClientAppSession) {
  /** What a conversion includes. */
  class Options

  /** The action's model, or null for an action that runs on the client alone. */
  fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
    // An action whose behavior is FrontendOnly gets no model. An action that specifies no
    // behavior, or another one, is converted.
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return null
    // A registered action is sent under its registered id. Any other action gets an id from the
    // session's DynamicActionsIdHolder.
    val id = BackendActionIdProvider.getId(action, session) ?: session.service<DynamicActionsIdHolder>().getOrCreateId(action)
    return ActionRegistrationModel(id, action is ActionGroup)
  }
}
