// Stand-in for the host platform: the rd model of a remote-control session with an unattended host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** A screen of the client: its size in pixels and its scale. */
data class RemoteGraphicsDeviceModel(val id: String, val width: Int, val height: Int, val scale: Double)

class RemoteControlSession {
  /** The client's screens, which the host lays its windows out on. */
  val graphicsDevices: Property<List<RemoteGraphicsDeviceModel>> = Property(emptyList())

  /** Asks the host to disconnect a user. */
  val kick: Signal<RdUserId> = Signal()
}

class UnattendedHostModel {
  val session: Property<RemoteControlSession?> = Property(null)
}
