/*
 * Starts the test host and checks that the one registered CwmHostBalloonIdsHolder lists the host
 * notification ids in the DisplayId order, with no id repeated.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class CwmHostBalloonIdsHolderTest {
  @Test
  fun listsTheHostBalloonIds(@TempDir dir: File) {
    Launcher.run(dir)
    // single() fails unless exactly one holder of this class is registered.
    val holder = Host.extensionInstances("com.intellij.statistics.balloonIdsHolder").filterIsInstance<CwmHostBalloonIdsHolder>().single()
    val ids = holder.getBalloonIds()
    assertEquals(CWMHostNotifications.DisplayId.entries.map { it.value }, ids)
    assertEquals(ids.size, ids.toSet().size)
    // each call builds a new list, so a caller that changes one doesn't change the next
    ids.clear()
    assertEquals(CWMHostNotifications.DisplayId.entries.size, holder.getBalloonIds().size)
  }
}
