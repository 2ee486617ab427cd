/*
 * Pairs a typed local cache with a byte-keyed remote cache. Writes and removals go to the local
 * cache first and then to the remote one, with keys and values turned into bytes by the two
 * DataExternalizer instances. Reads try the local cache first and decode a remote hit. On
 * construction, a coroutine collects the remote entries into a LocalRemoteCacheClosure1x1 built
 * around this instance, which can reach the internal decode helpers.
 */
package com.jetbrains.thinclient.util

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class LocalRemoteCache<K, V>(
    internal val localCache: ManagedCache<K, V>,
    private val remoteCache: ManagedCache<ByteArray, ByteArray>,
    private val keySerializer: DataExternalizer<K>,
    private val valueSerializer: DataExternalizer<V>,
    coroutineScope: CoroutineScope,
) : ManagedCache<K, V> {
    init {
        // The job is launched, not awaited, so the constructor returns before any remote entry is
        // collected.
        coroutineScope.launch {
            remoteCache.entries()
                .collect(LocalRemoteCacheClosure1x1(this@LocalRemoteCache))
        }
    }

    /**
     * Lists only the local cache's entries, never those held only remotely.
     */
    override suspend fun entries(): Flow<Pair<K, V>> = localCache.entries()

    override suspend fun put(key: K, value: V) {
        localCache.put(key, value)
        remoteCache.put(toBytes(key), valueToBytes(value))
    }

    // Falls back to the remote cache when the key is not cached locally.
    override suspend fun get(key: K): V? {
        localCache.get(key)?.also { return it }
        // A remote hit is decoded but not written into the local cache, so the next get for that
        // key goes remote again.
        val raw = remoteCache.get(toBytes(key)) ?: return null
        return valueFromBytes(raw)
    }

    override suspend fun remove(key: K) {
        localCache.remove(key)
        remoteCache.remove(toBytes(key))
    }

    private fun toBytes(key: K): ByteArray = getBytes(key, keySerializer)

    internal fun keyFromBytes(bytes: ByteArray): K {
        val stream = DataInputStream(ByteArrayInputStream(bytes))
        return keySerializer.read(stream)
    }

    internal fun valueFromBytes(bytes: ByteArray): V {
        val stream = DataInputStream(ByteArrayInputStream(bytes))
        return valueSerializer.read(stream)
    }

    private fun valueToBytes(value: V): ByteArray = getBytes(value, valueSerializer)

    /**
     * Each call uses a fresh buffer, so the returned array holds only this one serialized object.
     */
    private fun <T> getBytes(data: T, serializer: DataExternalizer<T>): ByteArray {
        val stream = ByteArrayOutputStream()
        serializer.save(DataOutputStream(stream), data)
        return stream.toByteArray()
    }
}
