/*
 * Retries a thin-client connection until one attempt succeeds, re-reading the target from a state
 * flow before each try. run launches a watcher on the default dispatcher and then loops. Each
 * attempt gets a lifetime nested under one connection lifetime; a failure terminates it, is
 * reported to usage statistics, and then restarts the loop, is rethrown, or waits out the
 * configured retry delay. Success cancels the watcher and logs the elapsed time. Log texts come
 * from a companion table of encoded strings that are decoded on first use and cached.
 */
package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.s.W.M
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.exceptions.SessionClosedException
import com.jetbrains.thinclient.launch.ClientSessionHolder
import com.jetbrains.thinclient.connection.settings.LatencySettings
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Reads the target from stateFlow and uses owner for connecting, logging, statistics and
 * connection lifetimes.
 */
internal class ConsumerRunnable(
  private val stateFlow: StateFlow<ConnectionInfo>,
  private val owner: ThinClientConnection,
) {
  /**
   * Returns only after owner.connect returns normally for some state. Ordinary failures never end
   * the loop, so it ends otherwise only through cancellation or a failure of type M or
   * SessionClosedException against an unchanged target.
   */
  suspend fun run(scope: CoroutineScope) {
    // Snapshot used only for the first log line and for the watcher; the loop reads the flow again
    // on every pass.
    val first: ConnectionInfo = stateFlow.value
    val uri: URI = first.link
    owner.logWithPrefix(
      ThinClientConnection.log,
      decodeString(-1917258910, -1917278513, STRING_KEY.toInt()) + uri
    )
    // Runs alongside the reconnection attempts and is cancelled once one of them succeeds
    val job: Job = scope.launch(Dispatchers.Default) {
      ConnectionWatcher(first, scope).run()
    }
    // Taken once per run; every attempt nests under it, so a failed attempt can be terminated
    // without ending the parent.
    val nextDefinition: LifetimeDefinition = owner.connectionLifetimes.next()
    // Kept past the loop so the success message names the link that actually connected.
    var lastState: ConnectionInfo = stateFlow.value
    val clock = TimeSource.Monotonic
    // A monotonic mark keeps the measured duration unaffected by wall-clock changes.
    val startMark = clock.markNow()
    coroutineLoop@ while (true) {
      // Checked at the top of every pass, including passes reached by continue, which skip the
      // delay.
      scope.ensureActive()
      lastState = stateFlow.value
      // Reported on every attempt, restarts included.
      ClientSessionHolder.stateListener.onStateChanged(ConnectionStateKind.Connecting)
      val definition: LifetimeDefinition = nextDefinition.createNested()
      try {
        val lifetime: Lifetime = definition.lifetime
        val info: ConnectionInfo = lastState
        // A normal return counts as success, and on that path the nested definition is left alive
        // for the established connection.
        owner.connect(lifetime, info)
        break@coroutineLoop
      } catch (e: CancellationException) {
        // Cancellation terminates the attempt and propagates, so a cancelled scope stops the loop
        // instead of being counted as a failed attempt.
        definition.terminate()
        throw e
      } catch (error: Throwable) {
        definition.terminate()
        // Every non-cancellation failure is recorded here, even one that is rethrown below; ping
        // values are truncated to Int.
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionFailed(
          owner.context.sessionInfo.connectionType,
          true,
          owner.context.sessionInfo.sessionType,
          owner.context.pingStats.pingDirect.value.toInt(),
          owner.context.pingStats.pingUiThread.value.toInt()
        )
        // These two failure types are never retried against the same target.
        if (error is M || error is SessionClosedException) {
          val currentUri: URI = stateFlow.value.link
          // Example: if the flow moved from link A to link B during the attempt, A differs from B
          // and the loop restarts at once with B, without waiting.
          if (lastState.link != currentUri) {
            // The target changed while connecting: start over with the new one
            owner.logWithPrefix(
              ThinClientConnection.log,
              decodeString(-1917258909, -1917260833, STRING_KEY.toInt()) + currentUri +
                decodeString(-1917258912, 1917282315, STRING_KEY.toInt()) + lastState.link +
                decodeString(-1917258911, -1917279260, STRING_KEY.toInt())
            )
            continue@coroutineLoop
          }
          // Both branches attach the error to the log entry; only the message differs by type.
          if (error is M) {
            owner.logWithPrefix(
              ThinClientConnection.log,
              decodeString(-1917258906, 1917263638, STRING_KEY.toInt()) + error.message +
                decodeString(-1917258905, -1917259107, STRING_KEY.toInt()),
              error
            )
          } else {
            owner.logWithPrefix(
              ThinClientConnection.log,
              decodeString(-1917258908, -1917275392, STRING_KEY.toInt()) + error.message +
                decodeString(-1917258907, 1917279309, STRING_KEY.toInt()),
              error
            )
          }
          // Ends run with the original failure; no further attempts are made.
          throw error
        }
        // Read on each failure, so a changed setting applies to the next wait.
        val retryDelay: Duration = LatencySettings.instance.reconnection().retryDelay()
        owner.logWithPrefix(
          ThinClientConnection.log,
          decodeString(-1917258902, -1917265615, STRING_KEY.toInt()) + error.message +
            decodeString(-1917258901, 1917260186, STRING_KEY.toInt()) + retryDelay,
          error
        )
        // The delay is cancellable, so cancelling the scope while waiting ends run with a
        // CancellationException.
        delay(retryDelay)
      }
    }
    // Covers all attempts and waits since startMark, not only the successful attempt.
    val duration1: Duration = startMark.elapsedNow()
    // The watcher is stopped before success is reported.
    job.cancel()
    // If the scope was cancelled in the meantime, this throws before success is logged or
    // reported.
    scope.ensureActive()
    this.owner.logReconnectionSucceeded(duration1)
    owner.logWithPrefix(
      ThinClientConnection.log,
      decodeString(-1917258904, -1917278966, STRING_KEY.toInt()) + lastState.link +
        decodeString(-1917258903, -1917272189, STRING_KEY.toInt()) + duration1.inWholeMilliseconds +
        decodeString(-1917258898, 1917285747, STRING_KEY.toInt())
    )
  }
  companion object {
    /**
     * Passed as the salt through toInt(), which keeps only the low 32 bits.
     */
    private const val STRING_KEY = 60603905834923L
    private val encodedStrings: Array<String?>
    /**
     * Cache parallel to encodedStrings; a null slot means the string has not been decoded yet.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(14)

    // Splits the two packed blobs into length-prefixed chunks and unmasks each of them
    init {
      val strings = arrayOfNulls<String>(14)
      var count = 0
      var blob = ""
      var length = blob.length
      // The first chunk length is given here; each later length is read from the character that
      // precedes its chunk.
      var chunkLength = 43
      var pos = -1
      var key = 22
      var secondBlob = false
      while (true) {
        // Skips the length character; starting at -1 makes the first chunk begin at index 0.
        pos++
        strings[count++] = decodeChunk(blob.substring(pos, pos + chunkLength), key)
        pos += chunkLength
        if (pos < length) {
          // The character right after a chunk carries the next chunk's length as its code.
          chunkLength = blob[pos].code
          continue
        }
        // The loop stops only after the second blob has been consumed.
        if (secondBlob) break
        blob = ""
        length = blob.length
        // The second blob starts with its own first chunk length and key.
        chunkLength = 3
        pos = -1
        key = 85
        secondBlob = true
      }
      encodedStrings = strings
    }

    /**
     * XORs each character with key xor a mask that cycles over seven values by position; for
     * example position 8 gives 8 % 7 = 1 and uses mask 62. The result is interned.
     */
    private fun decodeChunk(chunk: String, key: Int): String {
      val cs = chunk.toCharArray()
      var position = 0
      do {
        val mask = when (position % 7) {
          0 -> 37
          1 -> 62
          2 -> 92
          3 -> 111
          4 -> 58
          5 -> 17
          else -> 40
        }
        cs[position] = (cs[position].code xor (key xor mask)).toChar()
        position++
      } while (position < cs.size)
      return String(cs).intern()
    }

    // Decrypts the string in the slot selected by the keys and caches the result
    private fun decodeString(indexKey: Int, cipherKey: Int, salt: Int): String = run {
      // Kotlin infix xor and and share one precedence and group left to right, so this is
      // ((indexKey xor salt) xor constant) and 0xFFFF; the result must land inside the 14 slots.
      val index = indexKey xor salt xor 0xFFFF8CC9.toInt() and 0xFFFF
      // A cached string is returned directly without decoding again.
      decodedStrings[index] ?: run {
        val cs: CharArray = encodedStrings[index]!!.toCharArray()
        // The offset comes from a fixed 256-entry table, chosen by the low byte of the first
        // encoded character.
        val offset: Int =
          when (cs[0].code and 0xFF) {
            0 -> 0x9D
            1 -> 0x3F
            2 -> 0xD8
            3 -> 0x44
            4 -> 0xE4
            5 -> 0xB1
            6 -> 0x09
            7 -> 0xCE
            8 -> 0x25
            9 -> 0xC4
            10 -> 0xF9
            11 -> 0xBD
            12 -> 0x4E
            13 -> 0x05
            14 -> 0x7B
            15 -> 0xED
            16 -> 0xE0
            17 -> 0x24
            18 -> 0xBC
            19 -> 0x3E
            20 -> 0xB5
            21 -> 0x9F
            22 -> 0x1B
            23 -> 0x21
            24 -> 0xB8
            25 -> 0x28
            26 -> 0xAD
            27 -> 0x6F
            28 -> 0xEB
            29 -> 0xFB
            30 -> 0xF6
            31 -> 0xC8
            32 -> 0xD1
            33 -> 0x32
            34 -> 0x98
            35 -> 0x6A
            36 -> 0x2C
            37 -> 0x9B
            38 -> 0xA1
            39 -> 0x86
            40 -> 0xFF
            41 -> 0xA8
            42 -> 0x69
            43 -> 0x41
            44 -> 0x61
            45 -> 0x92
            46 -> 0x85
            47 -> 0xAB
            48 -> 0x14
            49 -> 0x73
            50 -> 0x54
            51 -> 0xCD
            52 -> 0xF3
            53 -> 0x10
            54 -> 0xA4
            55 -> 0xF7
            56 -> 0x06
            57 -> 0x89
            58 -> 0x6D
            59 -> 0x9E
            60 -> 0x2F
            61 -> 0xB4
            62 -> 0x26
            63 -> 0xB3
            64 -> 0x7E
            65 -> 0x40
            66 -> 0xC7
            67 -> 0x3B
            68 -> 0x2D
            69 -> 0x0A
            70 -> 0xD4
            71 -> 0x64
            72 -> 0xEE
            73 -> 0x8D
            74 -> 0x59
            75 -> 0x65
            76 -> 0x5B
            77 -> 0xD3
            78 -> 0x20
            79 -> 0x5C
            80 -> 0xC5
            81 -> 0x4F
            82 -> 0x8A
            83 -> 0xAE
            84 -> 0xBF
            85 -> 0x22
            86 -> 0xE8
            87 -> 0x9A
            88 -> 0xF8
            89 -> 0xC2
            90 -> 0x97
            91 -> 0x37
            92 -> 0x95
            93 -> 0x1D
            94 -> 0xC0
            95 -> 0x5D
            96 -> 0x4A
            97 -> 0x43
            98 -> 0x6E
            99 -> 0x87
            100 -> 0x99
            101 -> 0x30
            102 -> 0x5F
            103 -> 0xBA
            104 -> 0x03
            105 -> 0xE9
            106 -> 0x5A
            107 -> 0xB0
            108 -> 0x07
            109 -> 0x35
            110 -> 0x3A
            111 -> 0x0C
            112 -> 0x17
            113 -> 0x00
            114 -> 0xFE
            115 -> 0x60
            116 -> 0x39
            117 -> 0xD9
            118 -> 0xE1
            119 -> 0x6C
            120 -> 0xDF
            121 -> 0xF1
            122 -> 0x02
            123 -> 0x79
            124 -> 0x46
            125 -> 0xAF
            126 -> 0x18
            127 -> 0x91
            128 -> 0x12
            129 -> 0xAA
            130 -> 0xB9
            131 -> 0xA2
            132 -> 0x84
            133 -> 0xA6
            134 -> 0xBE
            135 -> 0x81
            136 -> 0x71
            137 -> 0x3C
            138 -> 0xEA
            139 -> 0xC9
            140 -> 0x4C
            141 -> 0xD5
            142 -> 0x56
            143 -> 0xC6
            144 -> 0x94
            145 -> 0x77
            146 -> 0x1C
            147 -> 0xDE
            148 -> 0x70
            149 -> 0x49
            150 -> 0x7F
            151 -> 0x50
            152 -> 0x76
            153 -> 0xF4
            154 -> 0xC1
            155 -> 0xDB
            156 -> 0x88
            157 -> 0x36
            158 -> 0x16
            159 -> 0x45
            160 -> 0x93
            161 -> 0xD0
            162 -> 0xE7
            163 -> 0x0D
            164 -> 0xFA
            165 -> 0xFC
            166 -> 0x80
            167 -> 0x23
            168 -> 0xCC
            169 -> 0x90
            170 -> 0xA3
            171 -> 0xC3
            172 -> 0x2E
            173 -> 0x67
            174 -> 0x29
            175 -> 0xFD
            176 -> 0x5E
            177 -> 0x47
            178 -> 0xDC
            179 -> 0x0F
            180 -> 0x63
            181 -> 0x0B
            182 -> 0xB6
            183 -> 0x83
            184 -> 0xA0
            185 -> 0x78
            186 -> 0xD7
            187 -> 0x55
            188 -> 0xB2
            189 -> 0xE6
            190 -> 0x42
            191 -> 0x75
            192 -> 0x11
            193 -> 0xA7
            194 -> 0x13
            195 -> 0xD2
            196 -> 0x33
            197 -> 0xA5
            198 -> 0x8E
            199 -> 0xA9
            200 -> 0x2A
            201 -> 0xE3
            202 -> 0x08
            203 -> 0x01
            204 -> 0x2B
            205 -> 0x74
            206 -> 0x7D
            207 -> 0x82
            208 -> 0x3D
            209 -> 0x6B
            210 -> 0x48
            211 -> 0x62
            212 -> 0xDD
            213 -> 0x04
            214 -> 0x7A
            215 -> 0x38
            216 -> 0x52
            217 -> 0xF0
            218 -> 0x1A
            219 -> 0xB7
            220 -> 0xCF
            221 -> 0xF5
            222 -> 0x4D
            223 -> 0x53
            224 -> 0x72
            225 -> 0xEC
            226 -> 0xDA
            227 -> 0xE2
            228 -> 0x27
            229 -> 0xCB
            230 -> 0xF2
            231 -> 0x51
            232 -> 0xE5
            233 -> 0x1F
            234 -> 0x34
            235 -> 0x68
            236 -> 0x4B
            237 -> 0xBB
            238 -> 0xEF
            239 -> 0x8B
            240 -> 0xCA
            241 -> 0x58
            242 -> 0xD6
            243 -> 0x1E
            244 -> 0x57
            245 -> 0x19
            246 -> 0x7C
            247 -> 0x9C
            248 -> 0x8F
            249 -> 0xAC
            250 -> 0x0E
            251 -> 0x31
            252 -> 0x15
            253 -> 0x8C
            254 -> 0x66
            else -> 0x96
          }
        // Both starting keys come from cipherKey xor salt, each reduced by the same offset.
        val mixedKey = cipherKey xor salt
        // Low byte minus offset, wrapped into 0..255; for example low byte 0x10 with offset 0x20
        // gives -0x10, then 0xF0.
        var evenKey = (mixedKey and 0xFF) - offset
        if (evenKey < 0) {
          evenKey += 0x100
        }
        // Second byte minus offset, wrapped the same way.
        var oddKey = (mixedKey and 0xFFFF).ushr(8) - offset
        if (oddKey < 0) {
          oddKey += 0x100
        }
        var position = 0
        val size = cs.size
        while (position < size) {
          val c: Char = cs[position]
          // Even positions use evenKey and odd positions use oddKey. After each character its key
          // is rotated right by 3 within a byte and XORed with the decoded character, so each key
          // depends on earlier output and characters must be processed in order. For example,
          // evenKey 0xF0 becomes 0x1E before the XOR.
          if (position % 2 == 0) {
            cs[position] = (c.code xor evenKey).toChar()
            evenKey = (evenKey.ushr(3) or ((evenKey shl 5))) xor cs[position].code and 0xFF
          } else {
            cs[position] = (c.code xor oddKey).toChar()
            oddKey = (oddKey.ushr(3) or ((oddKey shl 5))) xor cs[position].code and 0xFF
          }
          position += 1
        }
        // Stored in the cache so later calls for this slot return at once; interning shares one
        // instance.
        String(cs).intern().also { decodedStrings[index] = it }
      }
    }
  }
}
