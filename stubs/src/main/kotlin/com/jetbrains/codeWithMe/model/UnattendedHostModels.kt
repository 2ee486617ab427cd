// Stand-in for the host platform: the rd model of a remote-control session with an unattended host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class RemoteControlSession {
  /** Asks the host to disconnect a user. */
  val kick: Signal<RdUserId> = Signal()
}

class UnattendedHostModel {
  val session: Property<RemoteControlSession?> = Property(null)
}
