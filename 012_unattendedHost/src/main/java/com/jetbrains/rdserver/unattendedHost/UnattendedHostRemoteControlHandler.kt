/*
 * An application-level service for a controlling client's requests. Exit and restart each launch a
 * block with the given delay in the service's own coroutine scope and return its Job, so callers
 * can wait for it or cancel it. The theme change runs synchronously through LafManager.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.ui.LafManager
import com.intellij.ide.ui.UITheme
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.colors.EditorColorsScheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** What a controlling client may ask of the unattended host: exit, restart, and a theme with its editor scheme. */
@Service(Service.Level.APP)
class UnattendedHostRemoteControlHandler(private val coroutineScope: CoroutineScope) {
  fun exit(delayMillis: Int): Job =
    coroutineScope.launch(block = UnattendedHostRemoteControlHandlerCreateControlModelOnProtocolClosure1x1(delayMillis))

  fun restart(delayMillis: Int): Job =
    coroutineScope.launch(block = UnattendedHostRemoteControlHandlerCreateControlModelOnProtocolClosure2x1(delayMillis))

  fun setHostThemeLaf(uiTheme: UITheme, scheme: EditorColorsScheme?) {
    val lafManager = LafManager.getInstance()
    lafManager.setCurrentLookAndFeel(UnattendedHostRemoteControlHandlerSetHostThemeLafClosure(uiTheme, scheme), true)
    // Setting the look and feel is followed by updateUI, so components already on screen are
    // refreshed with it.
    lafManager.updateUI()
  }

  companion object {
    @JvmStatic
    fun getInstance(): UnattendedHostRemoteControlHandler =
      ApplicationManager.getApplication().getService(UnattendedHostRemoteControlHandler::class.java)
  }
}
