package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.ConcurrentHashMap

/** Marks UI that opens while a client's request runs: it belongs to that client. */
interface FeelLuckyUiMarker

/** The UI opened by performing the action [actionId]. */
class ActionFeelLuckyUiMarker(val actionId: String) : FeelLuckyUiMarker

/** Knows which client request the UI that opens now on the host belongs to. */
class BackendFeelLuckyUiHelper private constructor() {
  private val markers = ThreadLocal<FeelLuckyUiMarker?>()

  /** The marker of the request running on this thread, or null. */
  val currentMarker: FeelLuckyUiMarker?
    get() = markers.get()

  fun <T> executeWithUiInteractionMarker(marker: FeelLuckyUiMarker, action: () -> T): T {
    val outer = markers.get()
    markers.set(marker)
    try {
      return action()
    }
    finally {
      markers.set(outer)
    }
  }

  companion object {
    private val helpers = ConcurrentHashMap<ClientId, BackendFeelLuckyUiHelper>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = helpers.computeIfAbsent(session.clientId) { BackendFeelLuckyUiHelper() }
  }
}
