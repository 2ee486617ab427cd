package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Graphics2D

/** Tells an unattended host the client's font metrics, so that the host lays out text as the client draws it. */
interface ThinClientFontMetricsReporterBase {
  /** Sends the metrics to [session] now and again whenever they change, while [lifetime] lasts. */
  fun initialize(lifetime: Lifetime, session: RemoteControlSession)

  /** Text drawn with [g] came out at another size than the host laid it out: sends the metrics of its font. */
  fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D)

  /** The log of the reporter's class. */
  val logger: Logger get() = Logger.getInstance(javaClass)
}
