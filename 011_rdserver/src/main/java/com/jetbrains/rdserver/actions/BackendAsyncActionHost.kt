/*
 * Binds a client's async action model to the host's action manager. bindWithModel installs one
 * handler per request kind, each running in the given coroutine scope and awaiting a suspending
 * method of this class. Those methods resolve actions by id and read children and presentations
 * through shared helpers, which switch to the event thread and build a fresh event from the shared
 * data context. An action with no registered id gets an id made from its class name and identity
 * hash, which holds only while that object lives.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.EDT
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionModel
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Answers a client's questions about the host's actions: the children of a group, how an action shows, a group with
 * its children's presentations, and a component that shows an action. Each answer is computed on the event thread,
 * in the context that the client's actions see.
 */
class BackendAsyncActionHost(private val dataContext: DataContext, private val scope: CoroutineScope) {
  fun bindWithModel(model: AsyncActionModel) {
    // Each handler starts its work with async in scope and awaits it at once, so a cancelled scope
    // fails the request.
    model.getChildren.set { request: AsyncActionUpdateRequest -> scope.async(block = BackendAsyncActionHostBindWithModelClosure1x1(this, request)).await() }
    model.updateAction.set { request: AsyncActionUpdateRequest -> scope.async(block = BackendAsyncActionHostBindWithModelClosure2x1(this, request)).await() }
    model.expandGroup.set { request: AsyncActionUpdateRequest -> scope.async(block = BackendAsyncActionHostBindWithModelClosure3x1(this, request)).await() }
    model.rearrangeActions.set { request: AsyncActionRearrangeRequest -> scope.async(block = BackendAsyncActionHostBindWithModelClosure4x1(this, request)).await() }
    model.getComponent.set(BackendAsyncActionHostBindWithModelClosure5(this))
  }

  /**
   * Null when the id names no action or names an action that is not a group.
   */
  internal suspend fun getChildren(request: AsyncActionUpdateRequest): List<ActionRegistrationModel>? =
    children(request.actionId, request.place)?.map { registration(it) }

  internal suspend fun updateAction(request: AsyncActionUpdateRequest): PresentationModel? {
    // An unknown id gives null, not an error.
    val action = ActionManager.getInstance().getAction(request.actionId) ?: return null
    return presentation(action, request.place)
  }

  internal suspend fun expandGroup(request: AsyncActionUpdateRequest): AsyncActionGroupExpandResponse? {
    val children = children(request.actionId, request.place) ?: return null
    // One switch to the event thread fetches the children, then each child's presentation switches
    // again, so n children cost n+1 switches.
    return AsyncActionGroupExpandResponse(children.map { registration(it) to presentation(it, request.place) })
  }

  /** The group's children in the order that the client gave, those it did not name last. */
  internal suspend fun rearrangeActions(request: AsyncActionRearrangeRequest): AsyncActionGroupExpandResponse? {
    val children = children(request.groupId, request.place) ?: return null
    // Maps each named id to its position: with ids [b, a], b gets 0 and a gets 1; a duplicated id
    // keeps its last index.
    val order = request.childIds.withIndex().associate { (index, id) -> id to index }
    // A child the client did not name gets Int.MAX_VALUE; sortedBy is stable, so such children
    // keep the group's order among themselves.
    val arranged = children.sortedBy { order[registration(it).id] ?: Int.MAX_VALUE }
    return AsyncActionGroupExpandResponse(arranged.map { registration(it) to presentation(it, request.place) })
  }

  internal suspend fun getComponent(lifetime: Lifetime, request: ActionComponentRequest): BeControl {
    val action = ActionManager.getInstance().getAction(request.actionId)
    // Falls back to the raw id when the action is unknown or its presentation has no text.
    val text = action?.let { presentation(it, request.place).text } ?: request.actionId
    return label(text)
  }

  private suspend fun children(groupId: String, place: String): List<AnAction>? {
    val group = ActionManager.getInstance().getAction(groupId) as? ActionGroup ?: return null
    // getChildren runs on the event thread with an event built for the group itself.
    return withContext(Dispatchers.EDT) { group.getChildren(event(group, place)).toList() }
  }

  private fun registration(action: AnAction): ActionRegistrationModel =
    ActionRegistrationModel(ActionManager.getInstance().getId(action) ?: "${action.javaClass.name}@${System.identityHashCode(action)}",
                            action is ActionGroup)

  private suspend fun presentation(action: AnAction, place: String): PresentationModel = withContext(Dispatchers.EDT) {
    val event = event(action, place)
    action.update(event)
    val presentation = event.presentation
    // Only text, description, enabled and visible reach the client.
    PresentationModel(presentation.text, presentation.description, presentation.isEnabled, presentation.isVisible)
  }

  /**
   * The template presentation is cloned so that update writes into the event's own copy and leaves
   * the template unchanged between requests.
   */
  private fun event(action: AnAction, place: String) = AnActionEvent(dataContext, action.templatePresentation.clone(), place)
}
