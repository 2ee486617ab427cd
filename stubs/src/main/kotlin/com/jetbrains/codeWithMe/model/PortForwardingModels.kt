// Stand-in for the rd protocol model of collaborative sessions: port forwarding between host and client.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import java.util.WeakHashMap

/** A port on the host that the IDE saw a process listen on. */
class PortForwardingSuggestion(val hostPortNumber: Int)

class PortForwardingModel {
  /** Asks the controlling client whether a port of it may be forwarded to the host. */
  val askReverseForwardingConfirmation: RdCall<Int, Boolean> = RdCall()
}

private val portForwardingModels = WeakHashMap<IProtocol, PortForwardingModel>()

val IProtocol.portForwardingModel: PortForwardingModel
  get() = synchronized(portForwardingModels) { portForwardingModels.getOrPut(this) { PortForwardingModel() } }

/** A port suggestion that a client names. */
class SuggestionTimestampModel(val suggestionId: java.util.UUID) : com.jetbrains.rd.ide.model.ActionTimestampModel()
