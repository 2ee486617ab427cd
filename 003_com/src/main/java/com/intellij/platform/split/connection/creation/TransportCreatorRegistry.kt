/*
 * Keeps a concurrent list of transport creators and, for each connection request, races them: one
 * coroutine per creator creates a transport, sends it an opening frame and waits for the peer's
 * ready result. The first attempt reported ready completes a shared future, which startConnection
 * awaits under the start timeout. Failed attempts bump a shared counter, and when it reaches the
 * creator count the future fails with a ConnectionException. Every attempt runs under a lifetime
 * nested in the root lifetime, so ending the caller's lifetime or hitting the start timeout tears
 * down all running attempts. Log and error text comes from decryptString, which reads from tables
 * built once in the companion initializer.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.runtime.coroutines.transportCoroutines
import com.intellij.platform.split.connection.runtime.coroutines.transportDispatcher
import com.intellij.platform.split.connection.runtime.settings.timeouts.connectionReadyTimeout
import com.intellij.platform.split.connection.runtime.settings.timeouts.connectionStartTimeout
import com.intellij.platform.split.connection.transport.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.transport.protocol.messages.FrameFactory
import com.intellij.platform.split.connection.transport.protocol.messages.ReadyTransportResult
import com.intellij.platform.split.connection.traffic.errors.ConnectionException
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * rootLifetime is the parent of every transport and attempt lifetime made here, so terminating it
 * ends all of them.
 */
class TransportCreatorRegistry internal constructor(private val rootLifetime: Lifetime) :
  TransportCreatorRegistry2 {

  companion object {
    // Lookup table used when decoding entries of the string table
    private val SHUFFLE_TABLE = intArrayOf(
      187, 74, 9, 35, 109, 211, 118, 16, 135, 59,
      128, 186, 108, 233, 129, 62, 147, 138, 254, 218,
      27, 105, 29, 146, 36, 142, 71, 122, 139, 26,
      43, 222, 132, 251, 156, 130, 168, 13, 87, 149,
      58, 44, 174, 41, 209, 104, 114, 39, 157, 23,
      176, 70, 202, 85, 140, 45, 236, 235, 123, 193,
      204, 6, 91, 228, 99, 181, 52, 160, 107, 1,
      61, 125, 230, 226, 248, 169, 164, 244, 56, 175,
      172, 212, 189, 200, 2, 78, 215, 106, 10, 216,
      199, 95, 152, 158, 221, 253, 22, 127, 119, 243,
      103, 223, 220, 151, 96, 145, 17, 178, 116, 81,
      90, 137, 238, 225, 54, 12, 33, 153, 31, 170,
      89, 55, 111, 150, 92, 65, 131, 180, 195, 11,
      3, 191, 18, 37, 144, 121, 120, 134, 183, 47,
      101, 67, 0, 207, 205, 227, 14, 77, 84, 245,
      239, 30, 42, 219, 15, 214, 255, 117, 173, 165,
      46, 53, 231, 182, 86, 246, 177, 237, 247, 64,
      94, 163, 185, 194, 155, 115, 126, 113, 197, 5,
      161, 4, 184, 143, 210, 234, 83, 82, 25, 206,
      241, 68, 19, 80, 100, 148, 21, 88, 141, 73,
      188, 154, 57, 93, 40, 66, 102, 38, 24, 34,
      192, 63, 179, 72, 232, 196, 198, 224, 112, 159,
      213, 51, 75, 32, 167, 136, 171, 133, 60, 124,
      217, 79, 28, 166, 50, 8, 98, 110, 203, 249,
      7, 240, 76, 162, 69, 190, 242, 49, 229, 201,
      250, 20, 208, 97, 252, 48
    )

    /**
     * encryptedStrings receives the 27 entries built in init; decryptedStrings starts empty and
     * caches each entry's decoded text by the same slot.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Splits the encoded blobs into length-prefixed chunks and unmasks each chunk
    init {
      val strings = arrayOfNulls<String>(27)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      // Only the first chunk of a blob has a fixed length; each later chunk's length is read from
      // the single character just before it.
      var chunkLength = 21
      var position = -1
      var chunkKey = 57
      var lastBlob = false
      while (true) {
        // Advancing from -1 on the first pass starts at 0; on later passes it steps past the
        // length character.
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          // The mask cycles through seven values by character position and is combined with the
          // per-blob chunkKey before the XOR.
          val mask = when (i % 7) {
            0 -> 29
            1 -> 30
            2 -> 20
            3 -> 109
            4 -> 95
            5 -> 26
            else -> 41
          }
          chars[i] = (chars[i].code xor (chunkKey xor mask)).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < blobLength) {
          chunkLength = blob[position].code
          continue
        }
        // Two blobs are read in turn: when the first runs out, the second is loaded with chunkKey
        // 31, and the loop stops once that one is also exhausted.
        if (lastBlob) {
          break
        }
        blob = ""
        blobLength = blob.length
        chunkLength = 21
        position = -1
        chunkKey = 31
        lastBlob = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(27)
    }

    /**
     * Shared by all registry instances; each startConnection call takes the next value as its
     * session index, and creationCount reads it.
     */
    private val counter = AtomicInteger(0)

    private const val MAX_ATTEMPTS = 3

    /** Counts a failed attempt of [connector]: it is tried again after a delay, and when its attempts are used up the result fails. */
    internal fun counter(retryCounter: AtomicInteger, factory: TransportCreatorRegistry, resultFuture: CompletableFuture<Session>,
                         taskKey: String, attempt: Int, logPrefix: String, connector: TransportCreator, attemptLifetime: LifetimeDefinition) {
      // The failed attempt's lifetime ends before any retry, and a retry runs under a fresh
      // lifetime nested in the root lifetime. retryCounter counts connectors that used up all
      // their attempts. With two creators, the second connector to fail on attempt 3 moves the
      // counter to 2, which equals the list size, so the future fails.
      attemptLifetime.terminate(true)
      if (attempt < MAX_ATTEMPTS) {
        transportCoroutines.coroutineScope.launch(transportDispatcher) {
          DelayCoroutine().await()
          ConnectionRetryCoroutine(factory.rootLifetime.createNested(), connector, logPrefix, attempt + 1, factory, resultFuture,
                                   retryCounter, taskKey)(this)
        }
      }
      else if (retryCounter.incrementAndGet() == factory.creatorList.size) {
        resultFuture.completeExceptionally(ConnectionException("$logPrefix$taskKey: no transport after $attempt attempts"))
      }
    }

    /**
     * Lets companion-level callers reach the private registerTransport.
     */
    internal fun register(factory: TransportCreatorRegistry, logPrefix: String, session: Session) {
      factory.registerTransport(logPrefix, session)
    }

    /** Opens the session's transport and waits until the other side reports it ready. */
    internal suspend fun connect(factory: TransportCreatorRegistry, logPrefix: String, session: Session): Boolean {
      // Returns awaitTransport's verdict: true only if the peer reported the transport ready in
      // time.
      ConnectCoroutine(session).connect()
      return factory.awaitTransport(logPrefix, session)
    }

    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // index, seed and the constant must combine to a slot within the 27-entry arrays, otherwise
      // the array access throws.
      val slot = (index xor seed xor 0x366f) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first character picks the shift from SHUFFLE_TABLE.
        val shift = SHUFFLE_TABLE[chars[0].code and 0xff]
        val mixedKey = key xor seed
        // The even key comes from the low byte of key xor seed and the odd key from the second
        // byte, each minus the shift and wrapped into 0..255. For example, a low byte of 16 and a
        // shift of 20 gives -4, which wraps to 252.
        var evenKey = (mixedKey and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3, then mixes in the just-decoded character, so each
            // key depends on the text decoded before it. For example, 252 rotates to 159.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Once a slot is cached, later calls for that slot return the cached text whatever key
        // they pass.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  /**
   * A concurrent list, so creators can be added while a connection is starting; startConnection
   * iterates over a snapshot.
   */
  private val creatorList: ConcurrentList<TransportCreator> = ContainerUtil.createConcurrentList()

  fun creationCount(): Int {
    return counter.get()
  }

  override fun getCreators(): List<TransportCreator> {
    return creatorList.toList()
  }

  override fun addCreator(creator: TransportCreator) {
    creatorList.add(creator)
  }

  override fun setCreators(creators: List<TransportCreator>) {
    // Appends without clearing, so creators already registered stay and duplicates are added
    // again.
    creators.forEach { addCreator(it) }
  }

  override fun getCreatorsFor(transportType: TransportType): List<TransportCreator> {
    return creatorList.filter { it.transportType == transportType }
  }

  override suspend fun startConnection(lifetime: Lifetime): TransportInfo {
    // Only the low 32 bits of the literal are kept.
    val stringSeed = 52071395932604L.toInt()
    LOG.info(decryptString(-787574826, -787557079, stringSeed) + creatorList.size)

    // Fails before any lifetime is created or the session counter moves.
    if (creatorList.isEmpty()) {
      throw ConnectionException(decryptString(-787574827, 787561658, stringSeed))
    }

    // Completed by the first attempt reported ready. Later complete or completeExceptionally calls
    // on the finished future are ignored, so a late failure cannot override a success.
    val handleIsCreationInProgress = CompletableFuture<TransportInfo>()
    val transportLifetime = rootLifetime.createNested()
    val sessionIndex = counter.getAndIncrement()
    val sessionCausePrefix = decryptString(-787574828, -787550186, stringSeed) + sessionIndex

    // Ending the caller's lifetime ends every attempt of this session.
    lifetime.onTermination {
      LOG.debug { sessionCausePrefix + decryptString(1570531129, 1570522452, 102015633740096L.toInt()) }
      transportLifetime.terminate()
    }

    val finishedCount = AtomicInteger(0)

    // Launch connection attempts for each creator
    for (creator in creatorList.toList()) {
      val causePrefix = decryptString(-787574821, -787552308, stringSeed) + creator.transportType.stringId +
                        decryptString(-787574822, 787571606, stringSeed) + sessionIndex
      LOG.debug { causePrefix + decryptString(-787574823, 787553031, stringSeed) + creator.name }

      // Counts a failed attempt; once every creator has failed, the whole session fails
      fun attemptFailed(attemptLifetime: LifetimeDefinition) {
        val failureSeed = 61531243322493L.toInt()
        LOG.debug { causePrefix + decryptString(1541843461, 1541861398, failureSeed) + creator.name }
        val finished = finishedCount.incrementAndGet()
        attemptLifetime.terminate(true)
        if (finished == creatorList.size) {
          handleIsCreationInProgress.completeExceptionally(ConnectionException(
            sessionCausePrefix + decryptString(1541843466, 1541854605, failureSeed) + creatorList.size +
            decryptString(1541843467, -1541854727, failureSeed) + sessionIndex +
            decryptString(1541843464, -1541849595, failureSeed)))
        }
      }

      transportCoroutines.coroutineScope.launch(transportDispatcher) {
        val attemptLifetime = transportLifetime.createNested()
        // A null result means this creator produced no transport; it counts as a failed attempt.
        val transportInfo = creator.createTransport(attemptLifetime, causePrefix)
        if (transportInfo == null) {
          attemptFailed(attemptLifetime)
          return@launch
        }
        // The opening frame goes out before waiting, because awaitTransport waits for the reply to
        // it.
        registerTransport(causePrefix, transportInfo)
        if (awaitTransport(causePrefix, transportInfo)) {
          handleIsCreationInProgress.complete(transportInfo)
        }
        else {
          attemptFailed(attemptLifetime)
        }
      }
    }

    // Wait with timeout for the first connection to complete
    val timeout = connectionStartTimeout.value
    LOG.info(sessionCausePrefix + decryptString(-787574824, 787553808, stringSeed) + timeout +
             decryptString(-787574817, -787567299, stringSeed))
    // A timeout yields null. If every attempt fails first, await rethrows the ConnectionException
    // out of startConnection.
    val result = withTimeoutOrNull<TransportInfo>(timeout) {
      handleIsCreationInProgress.await()
    }

    if (result == null) {
      // Cancels attempts still running under this session before reporting the timeout.
      transportLifetime.terminate()
      throw IllegalStateException(decryptString(-787574818, 787575316, stringSeed) + timeout)
    }
    LOG.info(sessionCausePrefix + decryptString(-787574819, 787565304, stringSeed) + result.name)
    return result
  }

  private fun registerTransport(creatorName: String, transportInfo: TransportInfo) {
    LOG.info(creatorName + decryptString(-227922458, -227914504, 18635635170201L.toInt()) + transportInfo.name)
    // Sends exactly one frame, built from the transport's source, on its frame sink.
    transportInfo.frameSink.send(FrameFactory.create(transportInfo.transportSource))
  }

  /**
   * Returns true only when a ReadyTransportResult arrives within the ready timeout and its
   * isReady() is true. A timeout returns false after a debug log; any other result type returns
   * false after a warning.
   */
  private suspend fun awaitTransport(creatorName: String, transportInfo: TransportInfo): Boolean {
    val stringSeed = 85433491082772L.toInt()
    val timeout = connectionReadyTimeout.value
    LOG.info(creatorName + decryptString(-1998358422, 1998368650, stringSeed) + transportInfo.name +
             decryptString(-1998358423, -1998383240, stringSeed) + timeout)

    // Runs as a coroutine within the current coroutine context
    val result = withTimeoutOrNull<ConnectionResult>(timeout) {
      transportInfo.awaitConnectionResult()
    }

    return if (result == null) {
      LOG.debug { creatorName + decryptString(-1998358424, 1998388764, stringSeed) + timeout }
      false
    }
    else if (result is ReadyTransportResult) {
      result.isReady()
    }
    else {
      LOG.warn(creatorName + decryptString(-1998358417, -1998366076, stringSeed) + result)
      false
    }
  }
}
