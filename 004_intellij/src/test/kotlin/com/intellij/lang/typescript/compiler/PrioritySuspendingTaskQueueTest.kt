package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.service
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.EmptyCoroutineContext

class PrioritySuspendingTaskQueueTest {
  private val runs = ConcurrentHashMap<String, AtomicInteger>()
  private val gate = CompletableDeferred<Unit>()
  private val upToDate = ConcurrentHashMap.newKeySet<String>()

  /**
   * Requests are equal by key alone, so the queue can merge equal ones. "slow" waits on the gate,
   * which keeps the queue busy while later requests pile up behind it.
   */
  private inner class Request(val key: String) : PrioritySuspendingTaskQueue.TaskBase<String>(EmptyCoroutineContext) {
    override suspend fun execute(): String {
      if (key == "slow") gate.await()
      // An answer is the key plus how often that key has run, e.g. "a1" for the first run of "a"
      // and "a2" for its second.
      return key + runs.computeIfAbsent(key) { AtomicInteger() }.incrementAndGet()
    }

    override fun isResponseUpToDate(cachedResponse: String): Boolean = cachedResponse in upToDate

    override fun equals(other: Any?): Boolean = other is Request && other.key == key

    override fun hashCode(): Int = key.hashCode()
  }

  @Test
  fun `equal queued requests share one run, an up-to-date answer is reused and an outdated one asked again`(@TempDir dir: File) {
    Launcher.run(dir)
    val queue = service<PrioritySuspendingTaskQueueFactory>().createQueue()
    runBlocking {
      withTimeout(20_000) {
        // UNDISPATCHED runs each request up to its first suspension at once. So all of them are
        // queued, in the order written, before the gate opens.
        val slow = async(start = CoroutineStart.UNDISPATCHED) { queue.request(Request("slow")) }
        // while the slow request runs, equal requests wait in the queue and get the first one's answer
        val waiting = List(3) { async(start = CoroutineStart.UNDISPATCHED) { queue.request(Request("a")) } } +
                      async(start = CoroutineStart.UNDISPATCHED) { queue.request(Request("b")) }
        gate.complete(Unit)
        assertEquals(listOf("a1", "a1", "a1", "b1"), waiting.awaitAll())
        assertEquals("slow1", slow.await())

        upToDate.add("a1")
        assertEquals("a1", queue.request(Request("a")))
        // "slow1" is not up to date, so it is asked again ("b" ran last: an equal request queued
        // before the queue hands its answer on would get that answer, whatever the cache says)
        assertEquals("slow2", queue.request(Request("slow")))
        // After the caches are dropped, even an up-to-date answer is not reused, so "a" runs a
        // second time.
        queue.dropCaches()
        assertEquals("a2", queue.request(Request("a")))
      }
    }
  }
}
