package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

/** The model of [component] that the session's client shows in place of it, following its changes while [lifetime] lasts. */
fun createDirectTransferComponent(
  lifetime: Lifetime,
  session: ClientAppSession,
  component: JComponent,
  dataContextComponent: JComponent? = null,
): BeControl = toBeModel(component, TrackOptions(session, conversionContext = BeConversionContext.LUX), lifetime)
