/*
 * Runs one connection attempt as a suspending lambda. It asks a TransportCreator for a session
 * under a lifetime nested in the parent, attaches and registers the session with
 * TransportCreatorRegistry, connects it and then tries to complete the shared result future with
 * it. Each failing path hands control to TransportCreatorRegistry.counter with the same retry
 * counter, future, task key and attempt number: a null session, a false from connect, a future
 * that is already done, or any Throwable. Log texts come from a companion pool that is filled once
 * when the class loads and resolved per call by decryptString, which caches each result by index.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implementing suspend (CoroutineScope) -> Unit lets an instance be launched directly as a
 * coroutine body. All inputs are fixed at construction, so one instance stands for exactly one
 * attempt.
 */
@Suppress("UnstableApiUsage") internal class ConnectionRetryCoroutine(
  private val parentLifetime: LifetimeDefinition,
  private val connector: TransportCreator,
  private val logPrefix: String,
  private val attempt: Int,
  private val factory: TransportCreatorRegistry,
  private val resultFuture: CompletableFuture<Session>,
  private val retryCounter: AtomicInteger,
  private val taskKey: String
) : suspend (CoroutineScope) -> Unit {
    private companion object {
        /**
         * Raw chunks written by init. decryptString reads an entry by index and never writes it.
         */
        private val stringPool: Array<String?> = arrayOfNulls(18)
        /**
         * Filled lazily by decryptString, one slot per pool index, so each entry is transformed at
         * most once.
         */
        private val stringCache: Array<String?> = arrayOfNulls(18)
        /**
         * Seven masks cycled by character position in init.
         */
        private val chunkMask: IntArray = intArrayOf(123, 6, 4, 26, 22, 92, 16)
        /**
         * Indexed by the low byte of a pool entry's first char. The value found is subtracted from
         * both parity keys in decryptString.
         */
        private val decodeTable: IntArray = intArrayOf(
          84, 33, 48, 24, 198, 93, 226, 27, 8, 147, 154, 92, 223, 59, 137, 159,
          15, 179, 241, 157, 240, 30, 26, 116, 252, 227, 251, 162, 218, 187, 95, 189,
          128, 36, 175, 60, 7, 132, 158, 54, 193, 126, 23, 181, 98, 231, 35, 153,
          171, 108, 97, 190, 67, 41, 25, 217, 127, 253, 43, 76, 109, 50, 65, 42,
          3, 142, 104, 192, 105, 233, 163, 110, 208, 37, 183, 201, 177, 211, 19, 103,
          31, 176, 185, 102, 246, 47, 136, 167, 94, 52, 135, 150, 79, 72, 129, 202,
          172, 91, 39, 53, 199, 134, 89, 145, 130, 173, 203, 143, 28, 117, 200, 119,
          182, 101, 1, 221, 113, 215, 0, 17, 133, 161, 165, 168, 100, 45, 166, 184,
          209, 164, 120, 9, 141, 112, 244, 210, 248, 99, 242, 151, 250, 12, 247, 229,
          4, 196, 11, 6, 115, 14, 234, 243, 122, 16, 81, 222, 213, 186, 77, 238,
          51, 56, 225, 114, 232, 219, 144, 22, 197, 86, 46, 254, 5, 111, 174, 74,
          228, 32, 10, 235, 180, 40, 73, 68, 13, 63, 85, 88, 156, 124, 191, 205,
          55, 78, 255, 80, 90, 21, 34, 57, 206, 82, 131, 66, 61, 49, 121, 139,
          224, 216, 207, 249, 152, 123, 75, 220, 188, 140, 62, 214, 146, 194, 2, 148,
          18, 169, 107, 237, 20, 178, 245, 38, 239, 106, 87, 195, 69, 64, 118, 58,
          71, 230, 212, 155, 96, 29, 236, 170, 83, 70, 160, 149, 125, 204, 138, 44)

        // Each block holds length-prefixed chunks; every chunk is XOR-decoded into one pool entry.
        init {
          var count = 0
          var data = ""
          var dataLength = data.length
          var chunkLength = 21
          var chunkKey = 92
          var secondBlock = false
          var offset = -1
          while (true) {
            // offset starts at -1, so the first chunk begins at 0 with the preset length. Each
            // later increment skips the length char that ends the previous chunk.
            offset++
            val chars = data.substring(offset, offset + chunkLength).toCharArray()
            var j = 0
            do {
              // The per-char key is chunkKey xor chunkMask[j % 7], so it repeats every seven chars
              // within a chunk.
              chars[j] = (chars[j].code xor (chunkKey xor chunkMask[j % 7])).toChar()
              j++
            } while (j < chars.size)
            stringPool[count++] = String(chars).intern()
            offset += chunkLength
            // While data remains, the char right after a chunk gives the next chunk's length as
            // its code.
            if (offset < dataLength) {
              chunkLength = data[offset].code
            } else if (!secondBlock) {
              data = ""
              dataLength = data.length
              chunkLength = 25
              chunkKey = 115
              secondBlock = true
              offset = -1
            } else {
              break
            }
          }
        }

        private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The masked index must fall within the 18 pool slots, or the array access throws.
      val index = (id xor key xor 0x650b) and 0xffff
      if (stringCache[index] == null) {
        val cs = stringPool[index]!!.toCharArray()
        val offset = decodeTable[cs[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = ((mixed and 0xff) - offset)
        // Wraps the key into 0..255. For example, a low byte of 5 with an offset of 20 gives -15,
        // and adding 256 gives 241.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((((mixed and 0xffff).ushr(8)) - offset))
        if (oddKey < 0) oddKey += 256
        // Even and odd positions keep separate running keys. After each char, the key is rotated
        // right by 3 within 8 bits and XORed with the char just produced. For example, a key of 10
        // becomes 65 before that XOR, so each output depends on all earlier outputs of the same
        // parity.
        for (j in cs.indices) {
          val ch = cs[j]
          if (((j % 2) == 0)) {
            cs[j] = (ch.code xor evenKey).toChar()
            @Suppress("UNUSED_VALUE")
            evenKey = (((((evenKey.ushr(3)) or (evenKey shl 5)) xor cs[j].code) and 0xff))
          } else {
            cs[j] = (ch.code xor oddKey).toChar()
            @Suppress("UNUSED_VALUE")
            oddKey = (((((oddKey.ushr(3)) or (oddKey shl 5)) xor cs[j].code) and 0xff))
          }
        }
        stringCache[index] = String(cs).intern()
      }
      return stringCache[index]!!
    }
    }
    override suspend fun invoke(scope: CoroutineScope) {
    val key = 95341382042085L.toInt()
    if (TransportLog.getLog().isDebugEnabled) {
      TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18980, 1698011850 - 2550, key), null)
    }
    // This shadows the field. The nested lifetime is what the creator and every counter call
    // receive.
    val parentLifetime = this.parentLifetime.createNested()
    // the exit without a session logs its own closing message instead of the common one
    var sessionMissing = false
    try {
      if (TransportLog.getLog().isDebugEnabled) {
        TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18981, 1698011850 + 11540, key) + connector.name, null)
      }
      val session = connector.createTransport(parentLifetime)
      // This is logged before the null check, so a missing session appears as "null" through
      // string concatenation.
      TransportLog.getLog().info(logPrefix + decryptString(1698011850 + 18978, 1698011850 + 20260, key) + session?.name)
      if (session == null) {
        if (TransportLog.getLog().isDebugEnabled) {
          TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18979, 1698011850 + 11275, key), null)
        }
        TransportCreatorRegistry.counter(retryCounter, factory, resultFuture, taskKey, attempt, logPrefix, connector, parentLifetime)
        // Set after counter so that finally picks the null-session message.
        sessionMissing = true
        return
      }
      // The session is tagged with this attempt number, registered, then connected. A false from
      // connect goes to counter without touching the future.
      session.attach(attempt)
      TransportCreatorRegistry.register(factory, logPrefix, session)
      if (!TransportCreatorRegistry.connect(factory, logPrefix, session)) {
        TransportLog.getLog().info(logPrefix + decryptString(1698011850 + 18977, -1698011850 - 19670, key) + session.name + decryptString(1698011850 + 18974, 1698011850 + 15117, key))
        TransportCreatorRegistry.counter(retryCounter, factory, resultFuture, taskKey, attempt, logPrefix, connector, parentLifetime)
        return
      }

      TransportLog.getLog().info(logPrefix + decryptString(1698011850 + 18972, -1698011850 - 2541, key) + session.name + decryptString(1698011850 + 18973, -1698011850 - 8949, key))
      // complete returns false when the future was already completed or cancelled elsewhere. In
      // that case the session is not handed out.
      val completed = resultFuture.complete(session)
      if (TransportLog.getLog().isDebugEnabled) {
        TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18970, -1698011850 - 326, key) + session.name + decryptString(1698011850 + 18971, 1698011850 - 4198, key) + completed, null)
      }
      if (!completed) {
        TransportLog.getLog().warn(logPrefix + decryptString(1698011850 + 18968, 1698011850 + 24318, key) + session.name + decryptString(1698011850 + 18969, 1698011850 + 10257, key))
        // The unused session's connection is closed, then counter runs as on the other failures.
        session.connection.close()
        TransportCreatorRegistry.counter(retryCounter, factory, resultFuture, taskKey, attempt, logPrefix, connector, parentLifetime)
        return
      }

      TransportLog.getLog().info(logPrefix + decryptString(1698011850 + 18966, 1698011850 - 5336, key) + session.name)
    }
    catch (e: Throwable) {
      TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18967, 1698011850 + 7, key) + connector.name + decryptString(1698011850 + 18996, 1698011850 - 1424, key) + e.message, e)
      TransportCreatorRegistry.counter(retryCounter, factory, resultFuture, taskKey, attempt, logPrefix, connector, parentLifetime)
    }
    finally {
      // Runs on every exit, including the early returns. Only the null-session path logs the
      // alternative message.
      if (TransportLog.getLog().isDebugEnabled) {
        if (sessionMissing) {
          TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18976, 1698011850 + 1985, key), null)
        }
        else {
          TransportLog.getLog().debug(logPrefix + decryptString(1698011850 + 18975, 1698011850 - 2693, key), null)
        }
      }
    }
  }
}
