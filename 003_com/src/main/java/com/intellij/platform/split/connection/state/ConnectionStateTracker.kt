/*
 * Keeps a connection state machine on two shared flows: callers request a new ConnectionStateKind
 * through updateState, a coroutine in the given scope checks each request against the current
 * state and publishes the accepted ones, and a second coroutine passes every published state to
 * the subclass's handleState. The current state is the single replayed value of the state flow,
 * which starts at NotConnected, and awaitCurrentState reads it. A request for NotConnected, or for
 * any state after Terminated, throws. Transitions the table marks as unexpected are logged as
 * errors but still accepted. Subclasses supply a tag for debug messages and a shutdown, and they
 * may emit through the mutable flow directly, which skips the checks.
 */
package com.intellij.platform.split.connection.state

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Base of states. It is responsible for listening and propagation endpoint connection states. */
internal abstract class ConnectionStateTracker(private val scope: CoroutineScope) {

  /**
   * Holds the accepted state. With a replay of one, its replay cache is the latest state, and
   * tryEmit of the initial NotConnected succeeds before any collector exists because a replay slot
   * is free.
   */
  private val stateFlow: MutableSharedFlow<ConnectionStateKind> =
    MutableSharedFlow<ConnectionStateKind>(replay = REPLAY_COUNT, extraBufferCapacity = BUFFER_CAPACITY).apply {
      tryEmit(initialState)
    }

  /**
   * Queue of requested states. A replay of one means a request made before the checking collector
   * subscribes is not lost, though only the latest such request is kept.
   */
  private val changes: MutableSharedFlow<ConnectionStateKind> = MutableSharedFlow(replay = REPLAY_COUNT, extraBufferCapacity = BUFFER_CAPACITY)

  init {
    // Applies requested changes that are valid transitions from the current state.
    scope.launch {
      // Requests are checked one at a time in this single collector, so each check reads the state
      // left by the previous accepted one. If handleState falls behind and the state buffer fills,
      // emit suspends here and holds back later requests.
      changes.collect { newState ->
        if (isTransitionAllowed(awaitCurrentState(), newState)) {
          stateFlow.emit(newState)
        }
      }
    }
    // Hands every accepted state to the subclass.
    scope.launch {
      // Runs handleState for the replayed initial state first, then for each accepted state in
      // order. An exception from handleState ends this collection.
      stateFlow.collect { state ->
        handleState(state)
      }
    }
  }

  protected fun getScope(): CoroutineScope = scope

  /**
   * Emitting through this flow bypasses isTransitionAllowed and goes straight to handleState.
   */
  protected fun getMutableStateFlow(): MutableSharedFlow<ConnectionStateKind> = stateFlow

  abstract fun getTag(): String

  abstract suspend fun shutdown(exitCode: Int, message: String?)

  abstract suspend fun handleState(state: ConnectionStateKind)

  fun getStateFlow(): SharedFlow<ConnectionStateKind> = stateFlow.asSharedFlow()

  /**
   * Returns once the request is queued, not once it is applied. Whether the request is accepted is
   * decided later by the collector started in init.
   */
  suspend fun updateState(state: ConnectionStateKind) {
    if (LOG.isDebugEnabled) { LOG.debug("${getTag()}${decryptString(-387060864, -387075125, 98135320682661L.toInt())}$state", null) }
    changes.emit(state)
  }

  /**
   * Because replay is one, first returns the cached latest state without waiting once the initial
   * state is in place.
   */
  suspend fun awaitCurrentState(): ConnectionStateKind = stateFlow.first()

  private fun isTransitionAllowed(currentValue: ConnectionStateKind, newValue: ConnectionStateKind): Boolean {
    if (LOG.isDebugEnabled) {
      LOG.debug("${getTag()}${decryptString(58660119, 58682004, 68199844355633L.toInt())}$currentValue" +
                "${decryptString(58660118, -58686345, 68199844355633L.toInt())}$newValue", null)
    }
    // Example: from Connecting, a request for Connected returns true and is published. From
    // Faulted, a request for Closed goes through logUnexpectedTransition, which logs an error but
    // returns true, so it is published too. A request for the current kind returns false and is
    // dropped without a log.
    return when (currentValue) {
      is ConnectionStateKind.NotConnected -> when (newValue) {
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connected -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Faulted -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Closed -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Declined -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Terminated -> logUnexpectedTransition(currentValue, newValue)
      }
      is ConnectionStateKind.Connecting -> when (newValue) {
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connecting -> false
        is ConnectionStateKind.Connected,
        is ConnectionStateKind.Faulted,
        is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined,
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Connected -> when (newValue) {
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connecting -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Connected -> false
        is ConnectionStateKind.Faulted,
        is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined,
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Faulted -> when (newValue) {
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Faulted -> false
        is ConnectionStateKind.Closed -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Declined -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Closed -> when (newValue) {
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Faulted -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Closed -> false
        is ConnectionStateKind.Declined -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Declined -> when (newValue) {
        is ConnectionStateKind.NotConnected -> rejectFromNotConnected(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Faulted -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Closed -> logUnexpectedTransition(currentValue, newValue)
        is ConnectionStateKind.Declined -> false
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Terminated -> when (newValue) {
        is ConnectionStateKind.NotConnected,
        is ConnectionStateKind.Connecting,
        is ConnectionStateKind.Connected,
        is ConnectionStateKind.Faulted,
        is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined -> rejectFromTerminated(currentValue, newValue)
        is ConnectionStateKind.Terminated -> false
      }
    }
  }

  /**
   * Every request for NotConnected lands here. error throws IllegalStateException inside the
   * checking collector, which ends its collect loop, so later requests are no longer processed.
   */
  private fun rejectFromNotConnected(currentState: ConnectionStateKind, newState: ConnectionStateKind.NotConnected): Nothing =
    error("${decryptString(-662776645, 662772715, 75015236018075L.toInt())}$currentState" +
          "${decryptString(-662776646, 662776832, 75015236018075L.toInt())}$newState")

  /**
   * Reports the transition at error level but still lets it through.
   */
  private fun logUnexpectedTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean {
    LOG.error("${decryptString(-686859943, 686868073, 134320120353403L.toInt())}$currentState" +
              "${decryptString(-686859942, 686858720, 134320120353403L.toInt())}$newState")
    return true
  }

  /**
   * Terminated is final: a request for any other kind throws in the same way as a request for
   * NotConnected.
   */
  private fun rejectFromTerminated(currentState: ConnectionStateKind.Terminated, newState: ConnectionStateKind): Nothing =
    error("${decryptString(2102502943, -2102494366, 87542125931836L.toInt())}$currentState" +
          "${decryptString(2102502941, -2102501721, 87542125931836L.toInt())}$newState")

  companion object {

    // String constants are stored encrypted; they are unpacked when the class loads and decoded on first use.
    private val encryptedStrings: Array<String?> = arrayOfNulls(9)
    // Cache of decoded strings indexed by slot, filled lazily by decryptString. Both arrays have
    // nine entries, so each computed slot must be from 0 to 8.
    private val decryptedStrings: Array<String?> = arrayOfNulls(9)

    private val CHUNK_KEY = intArrayOf(8, 124, 112, 65, 71, 57, 84)

    private val DECRYPT_TABLE = intArrayOf(
      188, 183, 182, 150, 176, 107, 9, 244, 51, 198,
      114, 153, 92, 111, 103, 34, 230, 152, 83, 144,
      231, 75, 85, 14, 197, 29, 126, 27, 147, 117,
      46, 215, 224, 94, 223, 95, 110, 64, 61, 41,
      115, 58, 78, 116, 213, 181, 96, 146, 169, 71,
      70, 140, 39, 189, 88, 171, 242, 187, 151, 138,
      161, 200, 173, 84, 222, 2, 235, 139, 97, 102,
      53, 218, 101, 132, 56, 47, 225, 11, 177, 250,
      77, 166, 16, 156, 120, 162, 212, 74, 163, 206,
      99, 38, 134, 112, 73, 68, 67, 174, 199, 203,
      190, 109, 131, 23, 90, 209, 42, 113, 248, 201,
      133, 43, 179, 62, 157, 155, 254, 170, 221, 100,
      18, 37, 227, 232, 33, 128, 238, 142, 185, 192,
      25, 219, 216, 63, 165, 76, 246, 229, 226, 20,
      98, 167, 54, 12, 40, 154, 245, 237, 160, 214,
      251, 91, 45, 60, 89, 28, 4, 50, 19, 217,
      243, 220, 145, 178, 136, 122, 124, 168, 149, 13,
      186, 49, 143, 0, 127, 240, 236, 22, 135, 30,
      59, 69, 129, 141, 66, 191, 130, 121, 247, 5,
      10, 119, 249, 80, 184, 106, 164, 210, 87, 6,
      86, 57, 158, 105, 8, 65, 118, 196, 211, 72,
      24, 52, 55, 82, 148, 108, 180, 241, 175, 7,
      207, 125, 36, 123, 104, 1, 48, 194, 252, 137,
      159, 234, 193, 21, 26, 228, 44, 195, 35, 17,
      253, 79, 255, 208, 93, 15, 172, 204, 81, 205,
      32, 202, 3, 239, 31, 233
    )

    init {
      // The returned count is passed as start, so the second batch fills the slots after the
      // first.
      val count = unpackStrings("", 14, 20, 0)
      unpackStrings("", 34, 8, count)
    }

    private val LOG = Logger.getInstance(Companion::class.java)
    private val initialState: ConnectionStateKind = ConnectionStateKind.NotConnected

    // One replayed value per flow, plus ten buffered values before emit suspends on a slow
    // collector.
    private const val REPLAY_COUNT: Int = 1
    private const val BUFFER_CAPACITY: Int = 10

    // Each chunk is followed by a char holding the length of the next one.
    private fun unpackStrings(data: String, firstLength: Int, mask: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var index = -1
      while (true) {
        // index starts at -1 and is advanced by one before each chunk to step over that chunk's
        // length char. The first chunk has no length char before it, so the -1 start lands it at
        // 0.
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (j in chars.indices) {
          // The key cycles through the seven CHUNK_KEY entries, each xored with mask, and is
          // restarted at the first entry for every chunk.
          chars[j] = (chars[j].code xor (mask xor CHUNK_KEY[j % 7])).toChar()
        }
        encryptedStrings[count++] = String(chars).intern()
        index += length
        // Stops when a chunk reaches the end of data and returns the next free slot for a
        // following call.
        if (index >= data.length) return count
        length = data[index].code
      }
    }

    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The slot depends only on id and key, and seed only sets the starting keys below. The
      // result is cached per slot, so later calls return the first decoding.
      val slot = (id xor key xor 0xb24) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The first character's low byte picks one of the 256 table entries as an offset shared by
      // both running keys.
      val offset = DECRYPT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // Even and odd positions get separate keys from the low and high byte of seed xor key, each
      // minus the offset and wrapped into 0 to 255. For instance, a byte of 10 with an offset of
      // 200 gives 10 - 200 + 256 = 66.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // After each decoded char, its key is rotated right by three bits within a byte and
          // xored with that decoded char, so each output depends on the earlier ones at the same
          // parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[slot] = result
      return result
    }
  }
}
