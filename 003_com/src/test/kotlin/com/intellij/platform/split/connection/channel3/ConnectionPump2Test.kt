/*
 * Checks ConnectionPump2 with a sink that records each written frame and the nanosecond time it
 * was written. It also checks that FilteringFlow keeps only false values. The first test queues
 * two outgoing and two incoming frames with different delays and waits up to five seconds for all
 * of them. It then asserts their order and that the first outgoing frame was held for its delay.
 */
package com.intellij.platform.split.connection.channel3

import com.intellij.platform.split.connection.channel.stream.frame.ConnectionResult
import com.intellij.platform.split.connection.channel.stream.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class ConnectionPump2Test {
  private class RecordingSink(private val expected: Int) : ChannelSink {
    val written = CopyOnWriteArrayList<Pair<Frame, Long>>()
    val done = CompletableDeferred<Unit>()

    override fun write(frame: Frame) {
      written.add(frame to System.nanoTime())
      // Completes done once the expected count is reached; later writes don't complete it again.
      if (written.size == expected) done.complete(Unit)
    }

    override fun subscribe(lifetime: Lifetime, filter: (Frame) -> Boolean, handler: (Frame) -> Unit) = Unit
    override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) = Unit
    override fun start() = Unit
    override suspend fun receive(): ConnectionResult = error("not received here")
    override fun startReceiving() = Unit
  }

  private fun frame(text: String) = Frame(text.toByteArray())

  private fun Frame.text() = String(newBuffer().array())

  @Test
  fun framesAndRequestsArePassedOnInOrderAfterTheirDelay() = runBlocking {
    val sink = RecordingSink(expected = 2)
    val pump = ConnectionPump2(this, sink)
    val received = CopyOnWriteArrayList<String>()
    val allReceived = CompletableDeferred<Unit>()
    val start = System.nanoTime()

    pump.send(frame("first"), 100)
    // This zero-delay frame is queued after the 100 ms one and must still be written second, so
    // delays don't reorder frames.
    pump.send(frame("second"), 0)
    pump.receive(frame("in-1"), 50) { received.add(it.text()) }
    pump.receive(frame("in-2"), 0) { received.add(it.text()); allReceived.complete(Unit) }
    withTimeout(5000) {
      sink.done.await()
      allReceived.await()
    }
    pump.close()

    assertEquals(listOf("first", "second"), sink.written.map { it.first.text() })
    // The values are nanoTime readings, so 100 ms is 100,000,000 ns, measured from just before the
    // sends.
    assertTrue(sink.written[0].second - start >= 100_000_000, "the first frame waited for its delay")
    assertEquals(listOf("in-1", "in-2"), received)
  }

  @Test
  fun filteringFlowPassesOnlyFalse() = runBlocking {
    assertEquals(listOf(false, false), FilteringFlow(flowOf(true, false, true, false)).toList())
    // A flow of only true values yields an empty list.
    assertEquals(emptyList<Boolean>(), FilteringFlow(flowOf(true)).toList())
  }
}
