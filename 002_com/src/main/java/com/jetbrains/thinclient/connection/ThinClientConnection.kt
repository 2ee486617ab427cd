/*
 * Drives a link connection. observeConnectionInfo collects connection settings and passes each new
 * value to connect on a fresh lifetime from a SequentialLifetimes chain, so each new connection
 * attempt ends the previous one. connect opens a transport and obtains a session. It then requests
 * a connection result using the client id and a terms-of-service consent snapshot. Depending on
 * the result, it either throws ConnectionAbortedException or attaches the session to the link and
 * suspends until the wire state is no longer P.X. onWireState handles incoming wire states by
 * returning early, throwing WireFailureException or recording failure statistics, and then signals
 * connectionEvents; log and error texts come from a companion table that is decoded and cached on
 * first use.
 */
package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.W.M.y
import com.intellij.platform.split.connection.W.N
import com.intellij.platform.split.connection.W.P
import com.intellij.platform.split.connection.W.W.M.L
import com.intellij.platform.split.connection.W.Z
import com.intellij.platform.split.connection.W.b
import com.intellij.platform.split.connection.W.r
import com.intellij.platform.split.connection.W.u
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connection.errors.ConnectionAbortedException
import com.jetbrains.thinclient.connection.errors.WireFailureException
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import com.jetbrains.thinclient.link.remDevLinkFlowType
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages the lifecycle of a link connection
 */
class ThinClientConnection(private val context: ConnectionRequest) {

  /**
   * Each next() call ends the lifetime it handed out before, and every lifetime in the chain ends
   * when context.lifetime ends.
   */
  private val connectionLifetimes = SequentialLifetimes(context.lifetime)
  private val link = context.link
  private val sessionName: String = link.s()
  private val clientId: ClientId = link.s()
  private val connectionType = context.connectionInfo.type
  /**
   * One replayed slot with DROP_OLDEST means tryEmit never fails: a new Unit replaces an unread
   * one instead of suspending or being refused.
   */
  private val connectionEvents = MutableSharedFlow<Unit>(1, 0, BufferOverflow.DROP_OLDEST)

  private fun logWithPrefix(logger: Logger, message: String, cause: Throwable? = null) {
    log.info(decode(1100410947, 1100389973, 1100392792) + sessionName + decode(1100410944, 1100398562, 1100392792) + message, cause)
  }

  /**
   * Connect a given transport
   */
  private suspend fun connect(lifetime: Lifetime, connectionInfo: ConnectionInfo) {
    // Shared key for every decode call in this method, so all of them index the same table with
    // the same mixing.
    val stringKey = -1852552524
    val transportLifetime = L(lifetime)
    val connector = ThinClientConnector.connect(lifetime, connectionInfo, null)
    transportLifetime.s(connector.s())
    logWithPrefix(log, decode(-1852566611, 1852554827, stringKey))

    val sess = transportLifetime.s(lifetime)

    log.info(decode(-1852566614, 1852565143, stringKey) + sessionName + decode(-1852566613, -1852558520, stringKey) + sess.name)

    val connectionResult = com.intellij.platform.split.connection.W.M.a.s(clientId, TermsOfServiceUtil.getConsent().snapshot(), sess)

    // The result has three cases. y and null abort; only b attaches the session to the link.
    when (connectionResult) {
      is y ->
        throw ConnectionAbortedException(link.name + decode(-1852566616, -1852551539, stringKey))

      is com.intellij.platform.split.connection.W.M.b -> {
        val debugInfo = clientId.value
        log.info(link.s() + decode(-1852566615, -1852539498, stringKey) + debugInfo)

        logWithPrefix(log, decode(-1852566617, -1852562029, stringKey) + sess.name)
        link.s(sess)
        logWithPrefix(log, decode(-1852566620, -1852560971, stringKey))

        // Suspends until the link yields a state for which isNotConnected is true, so connect
        // stays suspended for as long as the state remains P.X.
        link.s().nextValue { isNotConnected(it) }
      }

      null -> {
        // Runs on the session before the abort, so the null result does not throw with the session
        // left untouched.
        sess.s().p()
        throw ConnectionAbortedException(link.name + decode(-1852566618, -1852558533, stringKey))
      }
    }

    // Reached only through the b branch, since the other two branches always throw.
    link.W()

  }

  /**
   * Observes the connection info on the IO dispatcher; never returns normally.
   */
  suspend fun observeConnectionInfo(connectionInfo: StateFlow<ConnectionInfo>): Nothing =
    withContext(Dispatchers.IO) {
      launch { monitorConnectionInfo(connectionInfo) }
      // StateFlow collection is sequential and conflated: while connect is suspended, newer infos
      // overwrite each other, and only the latest is connected next, on a lifetime that ends the
      // one before.
      connectionInfo.collect { info ->
        connect(connectionLifetimes.next(), info)
      }
    }

  fun onWireState(state: N) {
    val stringKey = -1247420650
    log.info(decode(-1247443454, 1247422979, stringKey) + state)

    when (state) {
      // Returns before tryEmit, so P.X produces no connection event.
      P.X ->
        return

      is b ->
        throw WireFailureException(state.s())

      // Empty branch: no logging, but it falls through to the event emission below.
      Z.X -> {}

      is r, u.X -> {
        // For r and u.X, the state is logged and reported to usage statistics together with the
        // current direct and UI-thread ping values.
        logWithPrefix(log, decode(-1247443453, 1247433400, stringKey) + state + decode(-1247443428, 1247443012, stringKey))

        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onConnectionFailed(
          connectionType, context.pingTracker.pingDirect.value, context.pingTracker.pingUiThread.value
        )
      }
    }

    connectionEvents.tryEmit(Unit)
  }

  private suspend fun monitorConnectionInfo(fromSettings: StateFlow<ConnectionInfo>) {
    coroutineScope {
      fromSettings.collect { }
    }
  }

  fun getContext(): ConnectionRequest = context

  companion object {
    private val CHUNK_MASKS = intArrayOf(33, 106, 16, 3, 18, 5, 96)

    private val SUBSTITUTION = intArrayOf(
      4, 217, 119, 224, 227, 175, 55, 78, 122, 7, 155, 59, 233, 3, 166, 168,
      196, 210, 218, 21, 58, 111, 129, 248, 219, 147, 179, 194, 5, 243, 192, 133,
      203, 51, 150, 96, 27, 75, 43, 225, 66, 234, 22, 76, 228, 177, 199, 128,
      87, 30, 53, 104, 254, 158, 137, 20, 69, 134, 250, 252, 144, 232, 29, 47,
      163, 216, 160, 1, 88, 10, 71, 115, 214, 190, 45, 183, 236, 239, 16, 127,
      28, 42, 64, 39, 32, 25, 107, 205, 249, 15, 90, 97, 241, 162, 102, 170,
      138, 67, 68, 11, 186, 118, 181, 14, 209, 197, 208, 142, 57, 19, 222, 240,
      201, 17, 44, 253, 140, 108, 143, 139, 31, 13, 100, 191, 132, 131, 187, 230,
      215, 145, 18, 154, 98, 167, 33, 251, 188, 189, 178, 200, 61, 106, 6, 91,
      184, 157, 93, 130, 206, 198, 73, 226, 242, 112, 121, 204, 80, 52, 159, 79,
      114, 180, 95, 70, 151, 148, 84, 246, 212, 46, 174, 220, 72, 207, 172, 169,
      81, 35, 126, 49, 41, 161, 211, 117, 24, 26, 182, 153, 34, 235, 48, 136,
      202, 8, 171, 229, 146, 99, 54, 56, 223, 237, 23, 120, 77, 113, 152, 156,
      92, 60, 63, 238, 165, 101, 245, 125, 123, 36, 38, 89, 164, 9, 247, 149,
      213, 255, 221, 85, 94, 74, 231, 65, 109, 173, 135, 195, 37, 2, 105, 244,
      103, 82, 176, 50, 193, 12, 185, 62, 116, 110, 86, 141, 40, 0, 83, 124,
    )

    /**
     * Both tables hold 19 entries. decodedStrings caches results by the same index used in
     * encodedStrings.
     */
    private val encodedStrings = arrayOfNulls<String>(19)
    private val decodedStrings = arrayOfNulls<String>(19)

    /**
     * Fills encodedStrings before any decode call. The count returned by the first call becomes
     * the start index for the second, so the two chunk sets occupy consecutive slots.
     */
    init {
      val count = unpackStrings("", 10, 64, 0)
      unpackStrings("", 5, 39, count)
    }

    private val log: Logger = Logger.getInstance(Companion::class.java)

    // Splits a packed string into length-prefixed chunks and unmasks each into the encoded table.
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = -1
      while (true) {
        offset++
        val chars = packed.substring(offset, offset + length).toCharArray()
        var i = 0
        do {
          // Each char is XORed with key xor a mask from CHUNK_MASKS, chosen cyclically every 7
          // characters. For example, i = 9 uses CHUNK_MASKS[2] = 16.
          chars[i] = (chars[i].code xor (key xor CHUNK_MASKS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        encodedStrings[count++] = String(chars).intern()
        offset += length
        if (offset >= packed.length) {
          return count
        }
        // The next chunk's length is the code of the character immediately after the current
        // chunk.
        length = packed[offset].code
      }
    }

    // Decodes an entry of the encoded string table, caching the result.
    private fun decode(id: Int, seed: Int, key: Int): String {
      // Reduces id, key and a constant to 16 bits. The result must fall in 0..18 to address the
      // 19-entry tables.
      val index = (id xor key xor 0x591a) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded character, through SUBSTITUTION, gives the shift subtracted from both
      // starting key bytes.
      val shift = SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor key
      // The low byte of seed xor key, minus the shift, wrapped into 0..255. For example, 0x10 with
      // a shift of 0x30 gives -32, which becomes 224.
      var even = (mixed and 0xff) - shift
      if (even < 0) {
        even += 256
      }
      // The same step applied to the second byte of the mixed value for odd positions.
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) {
        odd += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor even).toChar()
          // The key byte is rotated right by 3 within 8 bits and then XORed with the just-decoded
          // character, so each even-position character depends on the earlier even ones.
          even = ((even ushr 3 or (even shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor odd).toChar()
          odd = ((odd ushr 3 or (odd shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so repeated calls with the same index return the same instance
      // without decoding again.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  /**
   * Reports reconnection success to usage statistics, with the duration converted to whole
   * milliseconds and the current ping values.
   */
  private fun logReconnectionSucceeded(reconnectionDuration: Duration) {
    val ping: ProtocolPingTracker = context.pingTracker
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      context.connectionInfo.statisticsKind(),
      true,
      connectionType,
      ping.pingDirect.value,
      ping.pingUiThread.value,
      reconnectionDuration.inWholeMilliseconds,
      com.intellij.platform.split.connection.s.b.s(context.connectionInfo),
      remDevLinkFlowType,
    )
  }

  /**
   * Predicate for nextValue in connect: it is true for every state except P.X.
   */
  private fun isNotConnected(it: N): Boolean = it != P.X

}
