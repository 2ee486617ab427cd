/*
 * Checks that BackendWriteLocksMonitor tells a connected client, through the writeLockAcquired
 * signal of the session protocol model, which runnables took the write lock. Three write actions
 * run one after another, and the first report is taken from a queue that the subscription fills.
 */
package com.jetbrains.rdserver.internal

import com.intellij.openapi.util.Disposer
import com.intellij.util.application
import com.jetbrains.rd.ide.model.WriteLockInfo
import com.jetbrains.rd.ide.model.sessionProtocolModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.testing.connect
import com.jetbrains.rdserver.testing.guestProjectSession
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class BackendWriteLocksMonitorTest {
  /**
   * Two distinct classes let the report tell holders apart by class name.
   */
  private class Rename : Runnable { override fun run() {} }
  private class Reformat : Runnable { override fun run() {} }

  @Test
  fun reportsTheWriteLockHoldersToTheClient(@TempDir dir: File) {
    val session = guestProjectSession("write-locks-guest", dir)
    val connection = LifetimeDefinition()
    val protocol = session.connect("write locks test", connection)
    val reports = LinkedBlockingQueue<WriteLockInfo>()
    protocol.sessionProtocolModel.writeLockAcquired.advise(connection) { reports.add(it) }
    val monitor = BackendWriteLocksMonitor(session)
    try {
      for (action in listOf(Rename(), Reformat(), Rename())) application.runWriteAction(action)
      val report = reports.poll(10, TimeUnit.SECONDS)!!
      // uniqueHolders names each class once, in the order first seen, and anything from " on "
      // onward is cut off before comparing; holdersSequence keeps every run, so Rename appears
      // twice.
      assertEquals(listOf(Rename::class.java.name, Reformat::class.java.name), report.uniqueHolders.map { it.substringBefore(" on ") })
      assertEquals(listOf(Rename::class.java.name, Reformat::class.java.name, Rename::class.java.name), report.holdersSequence)
    }
    finally {
      // The monitor is disposed before the connection ends.
      Disposer.dispose(monitor)
      connection.terminate()
    }
  }
}
