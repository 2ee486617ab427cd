package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.wire.ClientWire
import com.intellij.platform.split.connection.wire.ConnectedWireStatus
import com.intellij.platform.split.connection.wire.ConnectingWireStatus
import com.intellij.platform.split.connection.wire.WireAcceptResult
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.session.ConfirmationHost
import com.jetbrains.rdserver.session.SessionInfo
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

class WireAcceptor(
    val confirmationHost: ConfirmationHost,
    val session: SessionInfo,
    private val guest: Boolean,
) {
  
  val clientId: String = session.clientId
  val hostId: String = session.hostId
  
  private val lifetime = LifetimeDefinition()
  
  private val stateFuture = CompletableFuture<ConnectionState>().also { future ->
    future.thenAccept { state -> handleState(state) }
  }
  
  private val resultFuture = CompletableFuture<Pair<ClientWire?, ConnectionState?>>().also { future ->
    lifetime.onTermination {
      if (LOG.isDebugEnabled) {
        val seed = 69109447170602L.toInt()
        LOG.debug(decrypt(-871615500 + 32785, 871615500 - 31004, seed) + clientId +
                  decrypt(-871615500 + 32784, 871615500 - 28555, seed))
      }
      confirmationHost.onAcceptorTerminated(this)
    }
    future.handle { (wire, _), _ -> adviseFlow(wire) }
  }
  
  private val wires = mutableListOf<ClientWire>()
  private val confirmationRequested = AtomicBoolean()
  private var currentWire: ClientWire? = null
  
  fun close() {
    lifetime.terminate()
  }
  
  private fun handleState(state: ConnectionState?) {
    when (state) {
      ConnectionState.USER_DECLINED, ConnectionState.GUEST_LIMIT_REACHED -> {
        resultFuture.complete(null to state)
      }
      
      else -> {
        // No wire has been chosen yet: give the wires a moment to arrive before completing
        if (currentWire == null) {
          val delay = Duration.ofSeconds(2L).delayFuture()
          delay.thenAccept { completeWithState(state!!) }
        } else {
          completeWithState(state!!)
        }
      }
    }
  }
  
  private fun completeWithState(state: ConnectionState) {
    if (resultFuture.isDone) {
      return
    }
    
    val wire = currentWire ?: wires.first()
    
    if (LOG.isDebugEnabled) {
      val seed = 59874417066822L.toInt()
      LOG.debug(decrypt(-1721997660 + 1729, 1721997660 - 3104, seed) + wire.id +
                decrypt(-1721997660 + 1728, 1721997660 + 17178, seed) + clientId)
    }
    
    resultFuture.complete(wire to state)
  }
  
  private fun requestConfirmation(sessionInfo: SessionInfo, wire: ClientWire) {
    if (confirmationRequested.compareAndSet(false, true)) {
      confirmationHost.askForConfirmationIfNeeded(clientId, sessionInfo, wire, stateFuture)
    }
  }
  
  private fun needsConfirmation(wire: ClientWire): Boolean =
    wire.metadata?.details?.requiresConfirmation == true
  
  fun acceptWire(wire: ClientWire, sessionInfo: SessionInfo): CompletableFuture<WireAcceptResult> {
    val seed = 1732161783067L.toInt()
    if (needsConfirmation(wire) && currentWire == null) {
      if (LOG.isDebugEnabled) {
        LOG.debug(decrypt(1289990940 - 18400, -1289990940 + 38795, seed) + wire.id +
                  decrypt(1289990940 - 18399, -1289990940 + 33826, seed))
      }
      currentWire = wire
      
      if (stateFuture.isDone) {
        if (LOG.isDebugEnabled) {
          LOG.debug(decrypt(1289990940 - 18410, -1289990940 + 29302, seed) + stateFuture.get())
        }
        completeWithState(stateFuture.get())
      }
    }
    
    synchronized(wires) {
      wires.add(wire)
    }
    
    if (LOG.isDebugEnabled) {
      LOG.debug(decrypt(1289990940 - 18412, -1289990940 + 35624, seed) + wire.id +
                decrypt(1289990940 - 18411, -1289990940 + 22400, seed) + clientId)
    }
    requestConfirmation(sessionInfo, wire)
    
    return resultFuture.handle { (currentWire, state), _ ->
      val resultSeed = 12433564939159L.toInt()
      if (LOG.isDebugEnabled) {
        LOG.debug(decrypt(-365423160 + 34783, 365423160 - 37593, resultSeed) + wire.id +
                  decrypt(-365423160 + 34780, -365423160 + 34242, resultSeed) + currentWire?.id +
                  decrypt(-365423160 + 34781, 365423160 - 41049, resultSeed) + state)
      }
      
      // Only the wire the state was completed with (or any wire, if none was chosen) gets the real result
      val isPrimary = (currentWire === wire) || (currentWire == null)
      if (LOG.isDebugEnabled) {
        LOG.debug(decrypt(-365423160 + 34778, 365423160 - 35950, resultSeed) + isPrimary)
      }
      
      if (!isPrimary) {
        return@handle WireAcceptResult.DECLINED
      }
      
      return@handle when (state!!) {
        ConnectionState.USER_DECLINED -> WireAcceptResult.USER_DECLINED
        ConnectionState.GUEST_LIMIT_REACHED -> WireAcceptResult.GUEST_LIMIT_REACHED
        ConnectionState.ACCEPTED -> WireAcceptResult.ACCEPTED
        ConnectionState.PASSWORD_REQUIRED -> WireAcceptResult.PASSWORD_REQUIRED
      }
    }
  }
  
  private fun adviseFlow(wire: ClientWire?): Any {
    if (wire == null) {
      return lifetime.terminate()
    }
    
    val flow = wire.status
    if (flow == null) {
      return lifetime.terminate()
    }
    
    flow.advise(lifetime.lifetime) { flowEvent ->
      when (flowEvent) {
        ConnectedWireStatus -> {}
        ConnectingWireStatus -> {}
        else -> lifetime.terminate()
      }
    }
    return Unit
  }
  
  companion object {
    private val CHUNK_KEY = intArrayOf(30, 12, 91, 116, 57, 14, 113)
    
    private val SEED_TABLE = intArrayOf(
      113, 1, 180, 230, 118, 170, 54, 112, 182, 168,
      80, 183, 23, 178, 86, 61, 120, 39, 24, 129,
      72, 102, 147, 215, 26, 116, 44, 7, 222, 20,
      87, 206, 131, 141, 49, 234, 25, 128, 155, 134,
      50, 212, 6, 253, 188, 138, 229, 89, 241, 250,
      189, 198, 193, 33, 94, 238, 239, 199, 19, 56,
      14, 165, 200, 76, 153, 5, 166, 197, 248, 140,
      148, 201, 246, 114, 240, 8, 47, 151, 252, 52,
      152, 154, 10, 146, 145, 97, 42, 169, 84, 109,
      179, 98, 233, 108, 202, 247, 135, 251, 160, 103,
      95, 184, 219, 100, 149, 143, 162, 187, 211, 92,
      244, 186, 91, 99, 0, 88, 36, 150, 18, 62,
      59, 226, 190, 144, 232, 105, 60, 177, 227, 37,
      133, 207, 40, 123, 67, 157, 124, 35, 78, 225,
      142, 243, 111, 205, 3, 254, 216, 132, 204, 214,
      159, 164, 90, 4, 237, 12, 121, 231, 228, 65,
      224, 22, 104, 58, 17, 195, 2, 13, 29, 210,
      96, 181, 28, 137, 15, 176, 83, 57, 127, 173,
      167, 136, 63, 217, 255, 158, 130, 185, 101, 66,
      249, 194, 221, 41, 218, 213, 34, 106, 203, 79,
      77, 126, 223, 174, 107, 74, 55, 125, 242, 48,
      110, 115, 192, 30, 172, 236, 235, 51, 69, 85,
      175, 64, 122, 191, 117, 73, 75, 161, 220, 38,
      156, 208, 119, 93, 46, 53, 31, 171, 245, 209,
      32, 71, 139, 81, 45, 68, 82, 9, 43, 27,
      11, 70, 163, 196, 16, 21,
    )
    
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>
    private val LOG: Logger
    
    init {
      val strings = arrayOfNulls<String>(22)
      val count = unpackStrings("", '\u0011'.code, 26, strings, 0)
      unpackStrings("", '$'.code, 73, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(22)
      LOG = Logger.getInstance(WireAcceptor::class.java)
    }
    
    // Splits a blob of length-prefixed chunks and unmasks each chunk into the string table
    private fun unpackStrings(blob: String, firstLength: Int, mask: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (mask xor CHUNK_KEY[i % 7])).toChar()
        }
        into[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) {
          return count
        }
        length = blob[pos].code
      }
    }
    
    // Decodes a string table entry on first use and caches it
    private fun decrypt(index: Int, key: Int, salt: Int): String {
      val slot = (index xor salt xor 0x2e21) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val seed = SEED_TABLE[chars[0].code and 0xff]
        val mixed = key xor salt
        var evenKey = (mixed and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
