/*
 * Exercises separate frontend pieces: the initial settings-sync decision, the termination
 * customizer, an in-memory managed cache, a local cache layered over a remote one, the network
 * latency tracker and the editor binding policy. The cache tests share one coroutine scope for
 * their background work. Several tests change process-wide flags or settings, which the teardown
 * or a finally block puts back.
 */
package com.jetbrains.thinclient

import com.intellij.ide.rpc.BIND_TO_BACKEND_KEY
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.ThreeState
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.latency.LatencySettings
import com.jetbrains.thinclient.diagnostics.NetworkLatencyTracker
import com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency
import com.jetbrains.thinclient.editors.ThinClientFileTypeEditorBindingPolicy
import com.jetbrains.thinclient.settings.fileBasedSync.CommonInitialSyncStrategyProvider
import com.jetbrains.thinclient.settings.fileBasedSync.FrontendFileBasedSettingsSyncService
import com.jetbrains.thinclient.settings.fileBasedSync.InitialSyncStrategy
import com.jetbrains.thinclient.settings.fileBasedSync.SettingsFileSnapshot
import com.jetbrains.thinclient.termination.DisconnectTerminationAction
import com.jetbrains.thinclient.termination.ToggleTerminationCustomizer
import com.jetbrains.thinclient.util.LocalRemoteCache
import com.jetbrains.thinclient.util.managedCache.InMemoryPersistentManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.DataInput
import java.io.DataOutput
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class ClientJobsTest {
  /**
   * Scope handed to the caches. SupervisorJob keeps one failing child from cancelling the rest,
   * and Dispatchers.Default runs their work off the test thread.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @AfterEach
  fun stop() {
    // Cancelling stops the caches' background jobs. Resetting the static flag keeps the sync
    // test's change from leaking into later tests.
    scope.cancel()
    FrontendFileBasedSettingsSyncService.flag = 0
  }

  @Test
  fun initialSyncStrategyFollowsContentAndFlag() {
    fun strategy(local: String, remote: String) =
      CommonInitialSyncStrategyProvider.getStrategy(SettingsFileSnapshot(local.toByteArray(), remote.toByteArray()))

    // Differing content asks for a copy to the backend and equal content needs nothing, both with
    // the flag at 0 and, after the next assignments, at 1.
    assertEquals(InitialSyncStrategy.COPY_TO_BACKEND, strategy("<a/>", "<b/>"))
    assertEquals(InitialSyncStrategy.NOT_REQUIRED, strategy("<a/>", "<a/>"))
    FrontendFileBasedSettingsSyncService.flag = 1
    assertEquals(InitialSyncStrategy.COPY_TO_BACKEND, strategy("<a/>", "<b/>"))
    assertEquals(InitialSyncStrategy.NOT_REQUIRED, strategy("<a/>", "<a/>"))
    // a settings file that is gone on the frontend is deleted on the backend
    assertEquals(InitialSyncStrategy.DELETE_ON_BACKEND, strategy("", "<b/>"))
  }

  @Test
  fun toggleTerminationAnswersNothingWhileTheDisconnectActionIsInactive() = runBlocking {
    // isActive is a global switch, so the finally block sets it back to true even when the
    // assertion fails.
    DisconnectTerminationAction.isActive = false
    try {
      assertNull(ToggleTerminationCustomizer().getTerminationActionSuspending())
    } finally {
      DisconnectTerminationAction.isActive = true
    }
  }

  @Test
  fun inMemoryCacheEvictsOldestAndClearsOnLowMemory() = runBlocking {
    val cache = InMemoryPersistentManagedCache<Int, String>(scope)
    // Keys 0 to 1024 are 1025 puts, and only key 0 is gone afterwards, so the test expects the
    // cache to keep 1024 entries and drop the least recently used.
    for (i in 0..1024) cache.put(i, "v$i")
    assertNull(cache.get(0))
    assertEquals("v1", cache.get(1))
    cache.put(2000, "new")
    // 1 was used last, so 2 is the oldest now
    assertEquals("v1", cache.get(1))
    assertNull(cache.get(2))
    cache.remove(3)
    // The cache holds 1024 entries after key 2000 went in, and removing key 3 leaves 1023.
    assertEquals(1023, cache.entries().toList().size)

    // The clearing is waited for, not taken as immediate: the loop polls every 20 ms and fails
    // after 5 seconds.
    LowMemoryWatcher.onLowMemorySignalReceived()
    withTimeout(5.seconds) { while (cache.entries().toList().isNotEmpty()) delay(20) }
    assertNull(cache.get(1))
  }

  @Test
  fun localRemoteCacheWritesThroughAndMirrorsRemoteEntries() = runBlocking {
    val remote = BytesCache()
    remote.put(bytesOf("from-backend"), bytesOf("b"))
    val local = InMemoryPersistentManagedCache<String, String>(scope)
    // Both externalizers use writeUTF, so the remote keys and values are the same bytes that
    // bytesOf builds.
    val cache = LocalRemoteCache(local, remote, StringExternalizer, StringExternalizer, scope)
    // The entry already in the remote cache reaches the local one in the background, hence the
    // polling.
    withTimeout(5.seconds) { while (local.get("from-backend") == null) delay(20) }
    assertEquals("b", local.get("from-backend"))

    // A put writes through: the value lands in the local cache and, serialized, in the remote one.
    cache.put("k", "v")
    assertEquals("v", local.get("k"))
    assertArrayEquals(bytesOf("v"), remote.get(bytesOf("k")))

    remote.put(bytesOf("remote-only"), bytesOf("r"))
    // A key held only remotely is still answered through the layered cache. A key held in neither
    // cache gives null.
    assertEquals("r", cache.get("remote-only"))
    assertNull(cache.get("missing"))

    // Removal clears both layers.
    cache.remove("k")
    assertNull(local.get("k"))
    assertNull(remote.get(bytesOf("k")))
  }

  @Test
  fun networkLatencyIsReportedThenMarkedStale() {
    val timeout = LatencySettings.instance.staleStatusTimeout()
    val saved = timeout.value
    // A 200 ms stale timeout keeps the sleeps short. The saved value is put back in finally.
    timeout.value = 200.milliseconds
    val connection = LifetimeDefinition()
    try {
      val tracker = NetworkLatencyTracker(connection)
      assertEquals(ThinClientNetworkLatency.NotInitialized, tracker.networkLatency.value)
      tracker.reportNetworkLatency(40)
      tracker.reportNetworkLatency(35)
      // The newest report wins, so 35 replaces 40.
      assertEquals(ThinClientNetworkLatency.Connected(35), tracker.networkLatency.value)
      // 600 ms is three timeouts. The status then keeps the last value, 35, but marks it as not
      // coming from the gateway.
      Thread.sleep(600)
      assertEquals(ThinClientNetworkLatency.NoValueFromGateway(35), tracker.networkLatency.value)
      // a negative latency means the host can't be reached
      tracker.reportNetworkLatency(-1)
      assertEquals(ThinClientNetworkLatency.NoConnectionToHost, tracker.networkLatency.value)
      // Two timeouts later the unreachable status still has not been replaced.
      Thread.sleep(400)
      assertEquals(ThinClientNetworkLatency.NoConnectionToHost, tracker.networkLatency.value)
    }
    finally {
      // Ends the lifetime the tracker was created with, whether or not the assertions passed.
      connection.terminate()
      timeout.value = saved
    }
  }

  @Test
  fun editorBindingPolicyAnswersFromTheEditor() {
    val policy = ThinClientFileTypeEditorBindingPolicy()
    val bound = TestEditor().apply { putUserData(BIND_TO_BACKEND_KEY, true) }
    val local = TestEditor().apply { putUserData(BIND_TO_BACKEND_KEY, false) }
    // Only an explicit true gives YES. False and a missing key both leave the answer UNSURE.
    assertEquals(ThreeState.YES, policy.shouldBind(bound))
    assertEquals(ThreeState.UNSURE, policy.shouldBind(local))
    assertEquals(ThreeState.UNSURE, policy.shouldBind(TestEditor()))
  }

  /**
   * UserDataHolderBase provides the user data in which BIND_TO_BACKEND_KEY is stored.
   */
  private class TestEditor : UserDataHolderBase(), Editor

  private object StringExternalizer : DataExternalizer<String> {
    /**
     * writeUTF writes a two-byte length and then the string in modified UTF-8, and readUTF reads
     * that same form back.
     */
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)

    override fun read(input: DataInput): String = input.readUTF()
  }

  /**
   * Builds the bytes StringExternalizer writes: "k" becomes three bytes, a length of 1 and then
   * the character. Lookups therefore match what LocalRemoteCache stored.
   */
  private fun bytesOf(s: String): ByteArray = java.io.ByteArrayOutputStream().also { StringExternalizer.save(java.io.DataOutputStream(it), s) }.toByteArray()

  /** A remote cache: byte arrays compared by content. */
  private class BytesCache : ManagedCache<ByteArray, ByteArray> {
    // ByteArray keys would compare by identity. Turning each key into a List<Byte> gives
    // element-wise equals and hashCode.
    private val map = LinkedHashMap<List<Byte>, ByteArray>()

    // Every access locks the map, because the caches may call it from several Default dispatcher
    // threads.
    override suspend fun put(key: ByteArray, value: ByteArray) = synchronized(map) { map[key.toList()] = value }

    override suspend fun get(key: ByteArray): ByteArray? = synchronized(map) { map[key.toList()] }

    // The trailing Unit makes remove return Unit instead of the removed value.
    override suspend fun remove(key: ByteArray) = synchronized(map) { map.remove(key.toList()); Unit }

    // The entries are copied under the lock and the flow runs over that copy, so collecting never
    // holds the lock. Keys are turned back into arrays.
    override suspend fun entries(): Flow<Pair<ByteArray, ByteArray>> =
      synchronized(map) { map.map { it.key.toByteArray() to it.value } }.asFlow()
  }
}
