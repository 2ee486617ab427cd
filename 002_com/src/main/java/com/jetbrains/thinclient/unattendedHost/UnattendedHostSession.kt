package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel
import com.jetbrains.codeWithMe.model.UnattendedHostModel
import com.jetbrains.thinclient.unattendedHost.settings.TrustedDomainsSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.awt.GraphicsEnvironment
import java.net.URI
import javax.swing.JCheckBox
import javax.swing.JOptionPane

/** A connection of this client to an unattended host, with the host's model once it is bound. */
class UnattendedHostSession(val model: UnattendedHostModel?) {
  /** Tells the host about the client's screens; does nothing before the host's session is bound. */
  fun updateGraphicsDevices(scope: CoroutineScope, devices: List<RemoteGraphicsDeviceModel>): Job? {
    // With no model or no bound session, nothing is launched and null is returned.
    val session = model?.session?.value ?: return null
    return scope.launch(block = UnattendedHostSessionUpdateGraphicsDevicesClosure2(session, devices))
  }

  /** Whether to open [url], which the host sent: yes for a trusted domain, else the user is asked (no without a display). */
  fun doShowUrlConfirmation(url: URI): Boolean {
    val trustedDomainsSettings = service<TrustedDomainsSettings>()
    val domain = url.host
    // A URL without a host never counts as trusted and goes to the dialog.
    if (domain != null && trustedDomainsSettings.isTrusted(domain)) return true
    // Without a display nobody can be asked, so the URL is refused.
    if (GraphicsEnvironment.isHeadless()) return false
    val option = UnattendedHostSessionViewSessionDoShowUrlConfirmationUserConfirmedClosure1x1(domain, trustedDomainsSettings)
    val remember = JCheckBox(option.doNotShowMessage)
    val answer = JOptionPane.showConfirmDialog(null, arrayOf("Open $url?", remember), "Open Link", JOptionPane.YES_NO_OPTION)
    val confirmed = answer == JOptionPane.YES_OPTION
    // Remembering is asked for only on a yes with the box ticked. The raw answer is passed as
    // well.
    option.rememberChoice(remember.isSelected && confirmed, answer)
    return confirmed
  }
}
