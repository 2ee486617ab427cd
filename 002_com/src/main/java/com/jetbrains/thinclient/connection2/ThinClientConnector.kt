/*
 * A ConnectionSource that, when connect is called, launches a coroutine which stores the user name
 * and then repeats connection attempts until one ends it. Each attempt records a zero-length
 * marker span, then holds a second span open while it collects a connection-info StateFlow on the
 * EDT, and each collected value rewrites the session fingerprint for uri. The exception type
 * decides what happens next: cancellation and W.M end the loop, while W.W and any other Throwable
 * are logged and a new attempt begins. The span names, log texts and name label come from a
 * companion table that is filled during class initialisation and decoded lazily, with each result
 * cached by index.
 */
package com.jetbrains.thinclient.connection2

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.s.J
import com.intellij.platform.split.connection.s.W
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.connection.ClientIdentity
import com.jetbrains.thinclient.connection.ConnectionInfo
import io.opentelemetry.api.trace.StatusCode
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ThinClientConnector(private val userName: String, private val uri: URI) : ConnectionSource {
  /**
   * Decoded once per instance and returned unchanged by name.
   */
  private val label = decode(-51147200, 51119468, -51131558)

  override val name: String get() = label

  /**
   * Returns as soon as the coroutine is launched, so the caller does not wait for the attempt
   * loop.
   */
  override suspend fun connect() {
    J.X.s().s(uri)
    J.X.s().s().launch {
      connect(J.X.s().s(uri), userName)
    }
  }

  /**
   * The return type is Nothing because connectWithTracing only leaves by throwing; the user name
   * is stored before the first attempt.
   */
  internal suspend fun connect(connectionInfoFlow: StateFlow<ConnectionInfo>, name: String): Nothing {
    LocalUserSettings.setUserName(name)
    coroutineScope {
      connectWithTracing(connectionInfoFlow)
    }
  }

  // Keeps reconnecting until the connection is cancelled or fails for good.
  private suspend fun connectWithTracing(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // Runs once per call, before the loop, not once per attempt.
    J.X.s().W(true)
    while (true) {
      // Stops further attempts once the coroutine is cancelled, because the W.W and Throwable
      // branches would otherwise start another one.
      coroutineContext.ensureActive()
      try {
        val tracer = TelemetryManager.getTracer(RDCT)
        val spanName = decode(1007343944, -1007337507, 1007328340)
        // The marker span starts and ends at once, so its timestamp records when an attempt began,
        // apart from the long-lived span below.
        tracer
          .spanBuilder("$spanName${decode(1007343945, 1007321674, 1007328340)}")
          .startSpan()
          .end()
        val advancedSpanBuilder = tracer.spanBuilder(spanName)
        val clientPoint = advancedSpanBuilder.startSpan()
        try {
          // While runOnEdt runs, clientPoint is the current span; use closes that scope on every
          // exit.
          clientPoint.makeCurrent().use {
            runOnEdt(connectionInfoFlow)
          }
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Throwable) {
          clientPoint.setStatus(StatusCode.ERROR)
          throw e
        }
        finally {
          clientPoint.end()
        }
      }
      catch (e: W.M) {
        // Rethrowing ends the loop, and with it connect.
        logger.info(decode(1007343940, 1007352888, 1007328340) + e.message + decode(1007343941, -1007347974, 1007328340))
        throw e
      }
      catch (e: W.W) {
        // Not rethrown, so the loop builds new spans and tries again.
        logger.info(decode(1007343942, 1007324447, 1007328340) + e.message + decode(1007343943, 1007335888, 1007328340))
      }
      catch (e: CancellationException) {
        logger.info(decode(1007343936, -1007328298, 1007328340))
        throw e
      }
      catch (e: Throwable) {
        // The retry starts at once, with no delay between attempts.
        logger.error(decode(1007343937, -1007339446, 1007328340), e)
      }
    }
  }

  private suspend fun runOnEdt(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // Collecting a StateFlow never completes normally, so this block only ends with an exception.
    withContext(Dispatchers.EDT) {
      connectionInfoFlow.collect {
        // The emitted value is ignored, and the fingerprint is rebuilt from uri on every emission.
        writeFingerprint(uri)
      }
    }
  }

  private fun writeFingerprint(uri: URI) {
    // If ClientIdentity.current() throws, a decoded fallback string is used, so the fingerprint is
    // still written.
    val host = runCatching { ClientIdentity.current() }.getOrElse { decode(-80718683, -80733457, -80735822) }
    val fingerprint = ClientFingerprint.from(uri, host)
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
  }

  companion object {
    /**
     * Seven entries, indexed by i % 7 in unpackBlock.
     */
    private val BLOCK_KEY = intArrayOf(62, 119, 119, 30, 42, 9, 63)

    /**
     * 256 entries, so indexing with a char code masked by 0xff always stays in range.
     */
    private val SUBSTITUTION = intArrayOf(
      135, 196, 60, 44, 42, 45, 205, 142, 245, 56,
      178, 65, 199, 3, 252, 19, 223, 134, 158, 173,
      186, 55, 53, 244, 46, 222, 50, 234, 64, 54,
      77, 143, 92, 118, 13, 7, 81, 203, 140, 74,
      215, 109, 104, 21, 83, 202, 85, 20, 73, 180,
      146, 70, 121, 132, 12, 190, 129, 218, 87, 211,
      174, 236, 48, 41, 133, 11, 82, 193, 26, 167,
      15, 51, 220, 176, 107, 201, 101, 225, 204, 110,
      137, 119, 59, 36, 124, 168, 27, 209, 188, 43,
      117, 89, 163, 160, 166, 10, 1, 127, 80, 246,
      169, 238, 242, 251, 221, 66, 52, 216, 97, 94,
      33, 120, 62, 254, 61, 130, 116, 194, 192, 228,
      25, 154, 126, 90, 125, 131, 93, 123, 200, 208,
      139, 111, 86, 187, 29, 214, 17, 67, 191, 207,
      212, 63, 5, 151, 241, 18, 79, 8, 57, 138,
      24, 249, 37, 179, 157, 232, 30, 182, 217, 115,
      23, 84, 4, 171, 106, 161, 31, 175, 243, 230,
      248, 112, 172, 195, 40, 0, 102, 35, 22, 14,
      98, 231, 156, 177, 105, 58, 224, 150, 197, 237,
      128, 181, 227, 49, 189, 114, 91, 28, 213, 88,
      141, 100, 147, 75, 210, 47, 253, 38, 34, 235,
      229, 108, 240, 136, 183, 32, 148, 76, 219, 68,
      96, 239, 39, 6, 69, 153, 198, 206, 78, 164,
      99, 165, 255, 144, 162, 95, 72, 184, 145, 9,
      159, 247, 71, 185, 16, 103, 170, 2, 152, 155,
      113, 233, 149, 250, 226, 122
    )

    /**
     * Declared after BLOCK_KEY because companion properties initialise in order, and unpackStrings
     * reads BLOCK_KEY.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Parallel to encodedStrings; a null slot means the string has not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(Companion::class.java)

    // Splits the packed data into length-prefixed chunks and unmasks each one.
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(17)
      val count = unpackBlock("", 8, 3, strings, 0)
      // The second block fills the slots that follow those written by the first.
      unpackBlock("", 9, 99, strings, count)
      return strings
    }

    /**
     * The first chunk is firstLength chars long, and each later chunk is preceded by one char
     * giving its length; the method returns the next free slot.
     */
    private fun unpackBlock(data: String, firstLength: Int, base: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(position, position + length).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (base xor BLOCK_KEY[i % 7])).toChar()
          i++
        } while (i < chars.size)
        target[count++] = String(chars).intern()
        position += length
        if (position >= data.length) return count
        length = data[position].code
        position++
      }
    }

    // Decodes an encoded string on first use and caches the result.
    private fun decode(entry: Int, seed: Int, methodKey: Int): String {
      // The mask allows values up to 65535, but only indexes 0 to 16 fit the arrays.
      val index = (entry xor methodKey xor 0x4518) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor methodKey
        // Two keys are derived from the low byte and the second byte of seed xor methodKey, each
        // minus the shift and wrapped into 0..255.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits and then mixes in the decoded char, so 0x01
            // becomes 0x20 before the xor.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
