/*
 * Serves resource requests from an embedded CEF browser by forwarding them over an rd protocol
 * model and streaming the answer back in chunks. processRequest starts a remote task and, once it
 * completes, stores the response model and tells CEF to continue or cancel. CEF then calls
 * getResponseHeaders, which copies that stored response, and calls readResponse repeatedly;
 * readResponse drains a local buffer and fetches the next chunk when the buffer is empty. Every
 * async callback runs on callbackScheduler and is bound to one lifetime, which cancel() ends.
 * String constants come from a companion table that is decoded on first use and cached.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import java.nio.ByteBuffer
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

internal class FrontendCefResourceHandler(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val frame: RdCefFrame?,
  private val requestId: Long, // Used in logs
  private val callbackScheduler: IScheduler) : CefResourceHandler {

  /**
   * Both remote tasks are started on this lifetime, so terminating it in cancel() ends whichever
   * task is still outstanding.
   */
  private val lifetime = LifetimeDefinition()
  /**
   * Assigned only in processRequest's success branch; getResponseHeaders and readResponse rely on
   * CEF calling them only after callback.Continue(), otherwise this throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var responseModel: RdCefResponse

  /**
   * The registry value is bounded to 1..1024 with a default of 16, then multiplied by 1024, so
   * chunks are 1 KiB to 1 MiB (16384 bytes by default).
   */
  private val packetSize = Registry.intValue(decodeString(-1766756783, 1766761694, 133107098240919L.toInt()), 16, 1, 1024) * 1024
  /**
   * flip() right after allocate sets the limit to 0, so remaining() starts at 0 and the first
   * readResponse call goes straight to fetching a chunk.
   */
  private val buffer = ByteBuffer.allocate(packetSize).flip() as ByteBuffer
  private var eof = false

  /**
   * Returns true at once, which tells CEF that the answer will arrive later through callback.
   */
  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    log { decodeString(1644553177, -1644558276, 66265405868557L.toInt()) + request }
    val resourceRequest = RdCefResourceRequest(request.toModel(), frame)

    model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, resourceRequest) {
      when (it) {
        is RdTaskResult.Success  -> {
          responseModel = it.value
          log { decodeString(-792988996, 793013090, 114487441251178L.toInt()) + responseModel.printToString() }
          // A negative status from the remote side is treated as a failed request.
          if (responseModel.status < 0) {
            callback.cancel()
          }
          else {
            callback.Continue()
          }
        }
        is RdTaskResult.Cancelled -> {
          log { decodeString(-617218535, 617237224, 99656743409614L.toInt()) }
          callback.cancel()
        }
        is RdTaskResult.Fault     -> {
          log { decodeString(2081134417, 2081146475, 103347716898433L.toInt()) }
          callback.cancel()
        }
      }
    }

    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
    log { decodeString(530949782, -530966112, 88291111735111L.toInt()) }
    // Each field is copied from the response stored in processRequest; the numeric error code is
    // mapped back to the CEF enum.
    response.setError(CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode))
    response.setStatus(responseModel.status)
    response.setStatusText(responseModel.statusText)
    response.setMimeType(responseModel.mimeType)
    response.setHeaderMap(responseModel.headers.associate { it.name to it.value })

    responseLengthRef.set(responseModel.length)
    redirectUrlRef.set(responseModel.redirectUrl)
  }

  /**
   * Serves buffered bytes first. For example, with 16384 bytes buffered and bytesToRead 4096, it
   * copies 4096 and leaves 12288 for later calls. With an empty buffer it either ends the stream
   * (eof) or requests another chunk.
   */
  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val availableBytes = buffer.remaining()
    if (availableBytes > 0) {
      // Provide bytes from currently available buffer
      val bytesToWrite = bytesToRead.coerceAtMost(availableBytes)
      buffer.get(dataOut, 0, bytesToWrite)
      bytesRead.set(bytesToWrite)
      log {
        decodeString(-1957170084, 1957192434, 16464566836622L.toInt()) + bytesToWrite +
        decodeString(-1957170083, -1957188921, 16464566836622L.toInt())
      }
      return true
    }

    // bytesRead 0 together with a later return true means data is pending; CEF waits for
    // callback.Continue() and then calls again.
    bytesRead.set(0)
    if (eof) {
      log { decodeString(-1191007084, 1191017097, 16137383118152L.toInt()) }
      return false
    }

    // Resets position to 0 and limit to capacity so the incoming chunk can be written from the
    // start.
    buffer.clear()

    log { decodeString(-492728349, 492705910, 135437991421502L.toInt()) }
    responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) {
      when (it) {
        is RdTaskResult.Success -> {
          val data: ByteArray = it.value
          buffer.put(data)
          // A chunk shorter than the capacity marks the last one. With capacity 16384, a 1000-byte
          // chunk leaves 15384 remaining, so eof is true. A full chunk leaves 0, so another
          // request follows, and a later empty chunk sets eof.
          eof = buffer.hasRemaining()
          // Switches the buffer to reading: the limit becomes the number of bytes received and the
          // position returns to 0.
          buffer.flip()

          log { decodeString(969878676, -969886623, 82243358852427L.toInt()) + eof + "" }
          callback.Continue()
        }
        is RdTaskResult.Cancelled -> {
          log { decodeString(-289791750, 289793713, 81316905584930L.toInt()) }
          callback.cancel()
        }
        is RdTaskResult.Fault -> {
          log { decodeString(-427377445, -427388890, 42121171637506L.toInt()) }
          callback.cancel()
        }
      }
    }

    return true
  }

  override fun cancel() {
    log { decodeString(1255913141, 1255912870, 3688120983407L.toInt()) }
    lifetime.terminate()
  }

  /**
   * The debug check comes first, so the message lambda and the prefix strings are built only when
   * debug logging is on.
   */
  private fun log(messageProvider: () -> String) {
    if (!LOG.isDebugEnabled) return
    LOG.debug(decodeString(573097686, -573098490, 26121418010399L.toInt()) + browserId + decodeString(573097685, 573107531, 26121418010399L.toInt()) + requestId + decodeString(573097684, -573092138, 26121418010399L.toInt()) + messageProvider())
  }

  companion object {
    /**
     * Filled once by init. decodedStrings caches the result for each slot so that each entry is
     * decoded at most once.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(31)
      var count = 0

      // A table is a run of chunks; every chunk after the first is prefixed by its length
      fun readTable(data: String, firstLength: Int, key: Int) {
        var length = firstLength
        // Starts at -1 because the loop increments first. After each chunk, position lands on the
        // next chunk's length character, and the increment steps past it.
        var position = -1
        while (true) {
          position++
          val chars = data.substring(position, position + length).toCharArray()
          var index = 0
          do {
            // The mask repeats every 7 characters and is combined with the table key before each
            // character is XORed.
            val mask = when (index % 7) {
              0 -> 88
              1 -> 92
              2 -> 106
              3 -> 36
              4 -> 49
              5 -> 106
              else -> 115
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
            index++
          } while (index < chars.size)
          strings[count++] = String(chars).intern()
          position += length
          if (position >= data.length) break
          length = data[position].code
        }
      }

      readTable("", 5, 79)
      readTable("", 19, 66)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(31)
    }

    // Initial key offset, chosen by the first character of an encoded string
    private val keyOffsets = intArrayOf(
      157, 64, 32, 131, 140, 74, 135, 187, 231, 6,
      181, 36, 2, 53, 20, 247, 52, 57, 51, 73,
      139, 68, 194, 245, 136, 255, 154, 94, 137, 123,
      11, 82, 189, 13, 89, 38, 144, 114, 115, 147,
      238, 43, 159, 184, 213, 85, 138, 216, 4, 101,
      70, 129, 202, 182, 141, 124, 126, 84, 220, 55,
      16, 132, 205, 210, 134, 203, 166, 23, 5, 19,
      237, 242, 14, 56, 107, 22, 130, 35, 88, 169,
      27, 26, 41, 178, 10, 158, 122, 119, 39, 160,
      9, 196, 199, 250, 83, 165, 174, 195, 30, 103,
      252, 45, 235, 212, 207, 76, 240, 150, 227, 63,
      81, 215, 223, 236, 172, 143, 104, 112, 249, 192,
      95, 49, 179, 191, 171, 3, 111, 1, 170, 167,
      188, 148, 200, 186, 198, 69, 116, 61, 80, 164,
      233, 90, 128, 149, 118, 54, 58, 125, 175, 8,
      12, 100, 155, 241, 92, 34, 66, 254, 206, 87,
      180, 219, 109, 193, 28, 15, 71, 248, 168, 161,
      60, 59, 110, 244, 78, 86, 96, 44, 48, 120,
      24, 142, 133, 106, 177, 152, 239, 75, 183, 176,
      79, 229, 156, 62, 40, 91, 185, 253, 224, 218,
      42, 225, 146, 211, 127, 29, 208, 7, 108, 33,
      113, 217, 72, 98, 67, 234, 17, 230, 65, 204,
      214, 21, 25, 46, 246, 162, 163, 31, 251, 228,
      201, 151, 226, 77, 153, 209, 243, 50, 190, 117,
      99, 173, 232, 47, 0, 102, 197, 93, 121, 221,
      105, 18, 37, 97, 145, 222)

    /**
     * The slot comes from the low 16 bits of index ^ salt ^ constant. Two running keys are derived
     * from the low and second bytes of key ^ salt, minus an offset chosen by the first character,
     * and wrapped into 0..255. For example, a low byte of 10 with an offset of 157 gives -147 +
     * 256 = 109.
     */
    private fun decodeString(index: Int, key: Int, salt: Int): String {
      val slot = (index xor salt xor 0xffffa9c4.toInt()) and 0xFFFF
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = keyOffsets[chars[0].code and 0xFF]
        val mixedKey = key xor salt
        var evenKey = (mixedKey and 0xFF) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xFFFF) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within one byte (0x01 becomes 0x20) and XORed with the
            // just-decoded character, so each character's key depends on the previous character at
            // the same parity.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xFF
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xFF
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
