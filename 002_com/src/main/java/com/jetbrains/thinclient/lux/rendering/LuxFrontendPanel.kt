package com.jetbrains.thinclient.lux.rendering

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JPanel

/** The panel that shows a component the host mirrors: it applies the host's draw operations and asks it to repaint. */
class LuxFrontendPanel(private val lifetime: Lifetime, private val repaintRequest: RdCall<Unit, Unit>) : JPanel() {
  private val rendererListeners = CopyOnWriteArrayList<LuxRendererListener>()

  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) {
    rendererListeners.add(listener)
    lifetime.onTermination { rendererListeners.remove(listener) }
  }

  fun applyDrawOperation(operation: LxDrawOperation) {
    // Listeners run before the repaint is requested, so they see each operation in the order it
    // was applied.
    rendererListeners.forEach { it.afterDrawOperationAppliedOnBuffer(operation) }
    // repaint only queues a paint on the EDT and returns at once.
    repaint()
  }

  /** Asks the host to repaint the whole component; [onDone] runs once the host has answered. */
  fun forceHostToRepaint(onDone: () -> Unit) {
    // The request runs in the background on the panel's lifetime, and ending that lifetime cancels
    // the wait.
    lifetime.launchBackground {
      try {
        repaintRequest.startSuspending(Unit)
      }
      finally {
        // Because this is in finally, onDone also runs when the call fails or is cancelled.
        onDone()
      }
    }
  }
}
