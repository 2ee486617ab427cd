package com.jetbrains.rdserver.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.ui.awt.AnchoredPoint
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BePopupHostModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IViewableMap
import java.awt.Window
import java.util.concurrent.ConcurrentHashMap

/** Holds the popups and balloons that one client shows for the host. */
class BackendPopupModelHost private constructor() : Disposable {
  val uiModel: BePopupHostModel = BePopupHostModel()

  /**
   * Empties both maps, so nothing shown for this host stays in its model.
   */
  override fun dispose() {
    uiModel.activePopups.clear()
    uiModel.beBalloons.clear()
  }

  companion object {
    /**
     * One host per client id; all sessions of a client share its popups and balloons.
     */
    private val hosts = ConcurrentHashMap<ClientId, BackendPopupModelHost>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendPopupModelHost = hosts.computeIfAbsent(session.clientId) { BackendPopupModelHost() }
  }
}

/** Stands on the host for the window of a popup that a client shows, owned by [owner]. */
class BackendPopupWindow(owner: Window?) : Window(owner)

/** Hears a host popup that a client shows in its place. */
interface BackendBePopupReflectionHandler {
  fun reflectedPopupWasShown(popup: BackendBeAbstractPopup, model: BeAbstractPopup)
}

/**
 * Relies on both enums having the same constant names; valueOf throws IllegalArgumentException for
 * a name BeComponentAnchor lacks.
 */
internal fun AnchoredPoint.Anchor.toBeComponentAnchor(): BeComponentAnchor = BeComponentAnchor.valueOf(name)

/** Runs [handler] once [key] is removed from the map while [lifetime] lasts. */
internal fun <K : Any, V : Any> IViewableMap<K, V>.adviseRemoveItem(lifetime: Lifetime, key: K, modality: ModalityState, handler: () -> Unit) =
  view(lifetime) { entryLifetime: Lifetime, entryKey: K, _: V ->
    if (entryKey == key) entryLifetime.onTermination { if (lifetime.isAlive) handler() }
  }
