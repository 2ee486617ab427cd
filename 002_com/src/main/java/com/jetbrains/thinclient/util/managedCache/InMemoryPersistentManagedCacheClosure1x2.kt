/*
 * Empties the cache's map while holding the cache's lock, so clearing never overlaps another
 * holder of that lock.
 */
package com.jetbrains.thinclient.util.managedCache

import kotlinx.coroutines.sync.withLock

internal class InMemoryPersistentManagedCacheClosure1x2(
  private val cache: InMemoryPersistentManagedCache<*, *>,
) : suspend (Unit) -> Unit {
  override suspend fun invoke(request: Unit) {
    cache.lock.withLock {
      cache.map.clear()
    }
  }
}
