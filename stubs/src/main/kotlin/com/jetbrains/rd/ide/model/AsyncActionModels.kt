// Stand-in for the rd protocol model of the IDE: actions as a client asks for them and shows them.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.impl.RdCall

/** How an action shows. */
data class PresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean)

/** An action that a client knows by id, and whether it holds children. */
data class ActionRegistrationModel(val id: String, val isGroup: Boolean)

/** A client asks about the action [actionId] shown at [place]. */
class AsyncActionUpdateRequest(val actionId: String, val place: String)

/** A client asks for the children of [groupId] in the order of [childIds]. */
class AsyncActionRearrangeRequest(val groupId: String, val place: String, val childIds: List<String>)

class ActionComponentRequest(val actionId: String, val place: String)

/** The children of a group, each with how it shows. */
class AsyncActionGroupExpandResponse(val children: List<Pair<ActionRegistrationModel, PresentationModel>>)

class AsyncActionModel {
  val getChildren: RdCall<AsyncActionUpdateRequest, List<ActionRegistrationModel>?> = RdCall()
  val updateAction: RdCall<AsyncActionUpdateRequest, PresentationModel?> = RdCall()
  val expandGroup: RdCall<AsyncActionUpdateRequest, AsyncActionGroupExpandResponse?> = RdCall()
  val rearrangeActions: RdCall<AsyncActionRearrangeRequest, AsyncActionGroupExpandResponse?> = RdCall()
  val getComponent: RdCall<ActionComponentRequest, BeControl> = RdCall()
}
