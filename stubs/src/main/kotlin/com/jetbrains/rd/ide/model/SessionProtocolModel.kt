// Stand-in for the rd protocol model of the IDE: the main model of a client's protocol, with the host's write-lock reports.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal
import java.util.WeakHashMap

/** Who held the write lock: each distinct holder once, and every holder in the order they took it. */
class WriteLockInfo(uniqueHolders: List<String>, holdersSequence: List<String>) {
  val uniqueHolders: List<String> = uniqueHolders.toList()
  val holdersSequence: List<String> = holdersSequence.toList()
}

class SessionProtocolModel {
  val writeLockAcquired: Signal<WriteLockInfo> = Signal()
}

private val models = WeakHashMap<IProtocol, SessionProtocolModel>()

val IProtocol.sessionProtocolModel: SessionProtocolModel
  get() = synchronized(models) { models.getOrPut(this) { SessionProtocolModel() } }
