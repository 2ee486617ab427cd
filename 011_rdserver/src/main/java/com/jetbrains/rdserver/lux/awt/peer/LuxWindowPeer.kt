package com.jetbrains.rdserver.lux.awt.peer

import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter

/** The peer of a window that a client mirrors, drawn through [adapter]. */
class LuxWindowPeer(val adapter: LuxComponentAdapter) {
  /** Sends the cursor of the component under the mouse to the client now. */
  fun updateCursorImmediately() = adapter.updateCursor()
}
