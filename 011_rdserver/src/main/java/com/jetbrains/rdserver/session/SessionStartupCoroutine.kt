/*
 * Starts one client's project session on the server under a tracing span. Startup runs on the EDT
 * with the client's id and any modality, then protocol messages start flowing, the solution is
 * awaited, services are preloaded and the final start step runs. Each stage after the first adds a
 * span event, and any failure other than cancellation marks the span as an error. The span names
 * and event names come from string tables that the companion object unpacks once and decodes
 * lazily, caching each decoded result.
 */
package com.jetbrains.rdserver.session

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Starts a client project session under an OpenTelemetry span.
 * The span is marked as failed when startup ends with an error other than cancellation.
 */
private class SessionStartupCoroutine(private val appSession: RemoteAppSessionImpl,
                          private val protocolListenerManager: PerClientProtocolExtListenerManager,
                          private val projectSession: RemoteProjectSessionImpl,
                          private val solution: Solution,
                          private val sessionListener: RemoteClientSessionListener,
                          private val lifetime: LifetimeDefinition) {

  suspend fun start(scope: CoroutineScope) {
    // Converting to Int keeps only the low 32 bits; the same key is passed to every decodeString
    // call here.
    val stringKey = 61540878741168L.toInt()
    val span = TelemetryManager.getTracer(RDCT).spanBuilder(decodeString(-1707663165, -1707651005, stringKey))
      .startSpan()
    try {
      span.makeCurrent().use {
        // Any modality lets this run even while a modal dialog is open; the client id element
        // attributes the work to this client.
        withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
          sessionStartup(sessionListener, lifetime, projectSession)
        }

        span.addEvent(decodeString(-1707663161, 1707663537, stringKey))
        // Message delivery begins only after sessionStartup has returned, and before the solution
        // is awaited.
        protocolListenerManager.startDeliveringMessages(projectSession, solution)

        // Unlike the other EDT blocks, this one adds no client id context.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          solution.awaitSolution()
        }

        span.addEvent(decodeString(-1707663163, -1707667525, stringKey))
        // Service preloading is launched in the caller's scope before preloadAndStart runs on the
        // EDT.
        projectSession.preloadServices(scope)
        withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
          preloadAndStart(sessionListener, lifetime, projectSession, solution)
        }
      }
    }
    catch (t: CancellationException) {
      // Cancellation is rethrown untouched, so the span keeps its default status.
      throw t
    }
    catch (t: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw t
    }
    finally {
      // Runs on success, cancellation and failure alike, so the span is always closed.
      span.end()
    }
  }

  private companion object {
    // Per-position mask used when unpacking the packed string data
    private val CHUNK_KEY = intArrayOf(22, 25, 114, 101, 31, 60, 109)

    // Offset table indexed by the low byte of an encoded string's first char
    private val SUBSTITUTION = intArrayOf(
      182, 159, 76, 104, 25, 239, 3, 181, 161, 70,
      178, 170, 152, 146, 156, 167, 192, 6, 242, 183,
      216, 233, 9, 117, 90, 160, 232, 77, 229, 112,
      60, 150, 41, 210, 248, 0, 171, 139, 231, 37,
      93, 154, 189, 243, 11, 255, 99, 172, 134, 185,
      129, 52, 145, 237, 221, 218, 7, 78, 40, 29,
      169, 83, 26, 245, 147, 122, 95, 27, 103, 8,
      43, 155, 39, 206, 102, 44, 226, 101, 130, 157,
      207, 56, 84, 113, 120, 250, 143, 17, 111, 253,
      61, 4, 179, 131, 132, 238, 176, 148, 24, 22,
      14, 124, 211, 66, 177, 53, 125, 80, 64, 23,
      32, 254, 94, 228, 97, 13, 109, 69, 38, 240,
      73, 35, 199, 68, 10, 223, 1, 46, 184, 100,
      59, 85, 34, 50, 136, 153, 54, 71, 217, 163,
      79, 5, 252, 214, 49, 16, 133, 106, 105, 86,
      15, 96, 198, 74, 225, 191, 48, 205, 30, 141,
      227, 166, 165, 20, 63, 58, 137, 62, 18, 219,
      202, 142, 224, 194, 123, 75, 2, 57, 196, 162,
      107, 204, 98, 144, 127, 65, 173, 208, 246, 213,
      115, 42, 249, 89, 174, 47, 168, 87, 82, 121,
      180, 67, 220, 128, 222, 119, 118, 212, 241, 203,
      244, 88, 158, 55, 110, 21, 247, 197, 126, 28,
      33, 251, 138, 91, 81, 190, 149, 195, 215, 45,
      51, 135, 12, 31, 108, 140, 235, 209, 151, 36,
      193, 164, 114, 19, 234, 116, 201, 188, 230, 175,
      186, 236, 200, 72, 92, 187
    )

    // Encoded strings, unpacked once from the packed data
    private val encodedStrings: Array<String?>

    // Decoded strings, cached by table index
    private val decodedStrings = arrayOfNulls<String>(8)

    /**
     * Both unpack calls fill one shared eight-slot array; the second continues at the index the
     * first returned.
     */
    init {
      val strings = arrayOfNulls<String>(8)
      val count = unpackChunks("", 31, 109, strings, 0)
      unpackChunks("", 37, 100, strings, count)
      encodedStrings = strings
    }

    /**
     * Splits [data] into chunks, each followed by a char holding the next chunk's length,
     * unmasks every chunk and stores it into [target] from [start] on. Returns the next free index.
     */
    private fun unpackChunks(data: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      // position starts at -1 so the increment at the top of each pass lands on the first char,
      // and later skips the length char.
      var count = start
      var chunkLength = firstLength
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          // Each char is XORed with the chunk mask combined with a key that repeats every seven
          // positions.
          chars[j] = (chars[j].code xor (mask xor CHUNK_KEY[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += chunkLength
        if (position >= data.length) return count
        // The char after a chunk gives the length of the next chunk.
        chunkLength = data[position].code
      }
    }

    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The table index comes from XORing id, key and a constant, masked to 16 bits.
      val index = (id xor key xor 0x4e73) and 0xffff
      // Cache hit: each index is decoded at most once.
      decodedStrings[index]?.let { return it }
      // Requires that init has filled this slot; an empty slot throws.
      val chars = encodedStrings[index]!!.toCharArray()
      // The first char's low byte picks an offset that is subtracted from both starting keys.
      val offset = SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor key
      // Example: if the low byte of mixed is 10 and offset is 30, evenKey becomes -20, and the
      // wrap below gives 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key starts from bits 8 to 15 of mixed.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate rolling keys fed back from the decoded chars
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then XORed with the decoded
          // char. For example, a key of 1 becomes 0x20 before that XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interning makes repeated decodes share one instance, and the cache stores it for later
      // calls.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
