// Stand-in for the host platform: a client's wire into the split-mode host (one way that a client reaches it), its
// metadata, its status and the host's answer to it.
package com.intellij.platform.split.connection.wire

import com.jetbrains.rd.util.reactive.ISource

/** The state of a wire: connecting, connected, or gone. */
sealed class WireStatus

object ConnectingWireStatus : WireStatus()

object ConnectedWireStatus : WireStatus()

/** What the client said of its connection: whether the host user must confirm it. */
class WireDetails(val requiresConfirmation: Boolean)

class WireMetadata(val details: WireDetails?)

class ClientWire(val id: String, val metadata: WireMetadata?, val status: ISource<WireStatus>?)

enum class WireAcceptResult { ACCEPTED, USER_DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED, DECLINED }
