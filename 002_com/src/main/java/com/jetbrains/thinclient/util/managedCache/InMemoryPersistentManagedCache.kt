/*
 * Keeps key-value pairs in an LRUCache behind a coroutine Mutex, so put, get, remove and entries
 * each touch the map one call at a time. Low-memory notifications become signals on a shared flow,
 * which are debounced for 100 ms and handed to InMemoryPersistentManagedCacheClosure1x2 built
 * around this cache.
 */
package com.jetbrains.thinclient.util.managedCache

import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class InMemoryPersistentManagedCache<K, V>(
  scope: CoroutineScope
) : ManagedCache<K, V> {
  internal val lock = Mutex()
  internal val map = LRUCache<K, V>()

  /**
   * A replay of one with DROP_OLDEST means tryEmit from the watcher callback never suspends or
   * fails, and a burst of notifications leaves just one pending signal.
   */
  private val clearRequests = MutableSharedFlow<Unit>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
    extraBufferCapacity = 0,
  )

  init {
    val watcher = LowMemoryWatcher.register {
      clearRequests.tryEmit(Unit)
    }
    scope.launch {
      clearRequests
        .debounce { debounceTimeoutMs }
        .collectLatest(InMemoryPersistentManagedCacheClosure1x2(this@InMemoryPersistentManagedCache))
    }
    // Unregisters the watcher once the scope's job completes or is cancelled.
    scope.coroutineContext.job.invokeOnCompletion {
      watcher.stop()
    }
  }

  override suspend fun put(key: K, value: V) {
    lock.withLock {
      map.put(key, value)
    }
  }

  override suspend fun get(key: K): V? {
    return lock.withLock {
      map.get(key)
    }
  }

  override suspend fun remove(key: K) {
    lock.withLock {
      map.remove(key)
    }
  }

  override suspend fun entries(): Flow<Pair<K, V>> {
    // The entries are copied into a set while the lock is held, so the returned flow is a snapshot
    // and collecting it never holds the mutex.
    return lock.withLock {
      map.entries.toSet()
    }.map {
      it.key to it.value
    }.asFlow()
  }

  private companion object {
    private const val debounceTimeoutMs = 100L
  }
}
