package com.jetbrains.rdserver.portForwarding.actions

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import java.awt.Desktop
import java.net.URI

/** Opens a forwarded port in the browser, on the side where it is reachable. */
internal object OpenInBrowserAction {
  /** The desktop that can open a browser, or null where there is none. */
  fun isApplicable(): Desktop? =
    Desktop.isDesktopSupported().takeIf { it }?.let { Desktop.getDesktop() }?.takeIf { it.isSupported(Desktop.Action.BROWSE) }

  fun openInBrowser(port: ForwardedPort) {
    // The counterpart port is used where there is one, else the target port; without a desktop
    // that can browse, nothing happens.
    isApplicable()?.browse(URI("http://localhost:${port.counterpartPortNumber ?: port.targetPortNumber}"))
  }
}
