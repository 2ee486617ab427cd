package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.ConcurrentHashMap

/** Marks UI that opens while a client's request runs: it belongs to that client. */
interface FeelLuckyUiMarker

/** The UI opened by performing the action [actionId]. */
class ActionFeelLuckyUiMarker(val actionId: String) : FeelLuckyUiMarker

/** The UI opened by a client's action on a control that the host sent it (a popup closing). */
class BeControlsFeelLuckyUiMarker : FeelLuckyUiMarker

/** The popup that a component's popup builder creates: the client shows it. */
class ComponentPopupFeelLuckyUiMarker : FeelLuckyUiMarker

/** Knows which client request the UI that opens now on the host belongs to. */
class BackendFeelLuckyUiHelper private constructor() {
  /**
   * Per thread: a marker set on one thread is not seen by UI opened on another.
   */
  private val markers = ThreadLocal<FeelLuckyUiMarker?>()

  /** The marker of the request running on this thread, or null. */
  val currentMarker: FeelLuckyUiMarker?
    get() = markers.get()

  /**
   * Sets marker for action, even over an outer marker.
   */
  fun <T> executeWithUiInteractionMarker(marker: FeelLuckyUiMarker, action: () -> T): T {
    // The outer marker comes back in finally, so nested calls unwind and an exception leaves this
    // call's marker behind on no thread.
    val outer = markers.get()
    markers.set(marker)
    try {
      return action()
    }
    finally {
      markers.set(outer)
    }
  }

  /** Runs [action] with [marker], unless a request's marker is already set: the UI then belongs to that request. */
  fun tryExecuteWithUiInteractionMarker(marker: FeelLuckyUiMarker, action: () -> Unit) {
    if (currentMarker != null) action() else executeWithUiInteractionMarker(marker, action)
  }

  /** Runs [action], which creates a component's popup, marked so that the popup is the client's. */
  fun <T> allowComponentPopup(action: () -> T): T = executeWithUiInteractionMarker(ComponentPopupFeelLuckyUiMarker(), action)

  companion object {
    // One helper per client id, shared by every session of that client.
    private val helpers = ConcurrentHashMap<ClientId, BackendFeelLuckyUiHelper>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = helpers.computeIfAbsent(session.clientId) { BackendFeelLuckyUiHelper() }
  }
}
