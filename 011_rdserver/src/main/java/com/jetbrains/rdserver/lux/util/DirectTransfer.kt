package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import javax.swing.JComponent

/** The model of [component] that the session's client shows in place of it, following its changes while [lifetime] lasts. */
fun createDirectTransferComponent(
  lifetime: Lifetime,
  session: ClientAppSession,
  component: JComponent,
  dataContextComponent: JComponent? = null,
): BeControl {
  // The mark lasts only as long as the lifetime, so isUnderDirectTransfer holds only while the
  // model follows the component.
  component.putClientProperty(DIRECT_TRANSFER, true)
  lifetime.onTermination { component.putClientProperty(DIRECT_TRANSFER, null) }
  return toBeModel(component, TrackOptions(session, conversionContext = BeConversionContext.LUX), lifetime)
}

/**
 * The check below counts a component only when this property holds exactly true.
 */
private const val DIRECT_TRANSFER = "backend.direct.transfer"

/** Whether [component] is in a component that a client shows as the host draws it. */
fun isUnderDirectTransfer(component: Component): Boolean =
  generateSequence(component) { it.parent }.any { (it as? JComponent)?.getClientProperty(DIRECT_TRANSFER) == true }
