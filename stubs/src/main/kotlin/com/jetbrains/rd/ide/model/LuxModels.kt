// Stand-in for the rd protocol model of the IDE: the window-mirroring (Lux) events and draw operations.
package com.jetbrains.rd.ide.model

/** An input event that a mirrored component sends to the host. */
open class LxEvent

open class LxDrawCommand

data class LxDrawTextCommand(val text: String) : LxDrawCommand()

/** A draw operation that the host sends to a mirrored component. */
data class LxDrawOperation(val command: LxDrawCommand)
