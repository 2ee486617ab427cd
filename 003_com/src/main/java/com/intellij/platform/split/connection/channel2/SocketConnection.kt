/*
 * Wraps an already open SocketChannel as a SplitConnection, hands that same channel out as the
 * byte channel, and tracks its state in a LockedProperty. The constructor checks that the channel
 * is open, logs every state change, and launches runSession on the IO dispatcher, tied to the
 * lifetime. When the lifetime ends, the session job is cancelled and the channel is closed.
 * runSession finishes the connect, waits for the channel to report connected, sets Connected, then
 * polls until the connection drops and sets FailedValue. Log and message text come from a
 * companion string table that is unpacked once and decoded per slot on first use.
 */
package com.intellij.platform.split.connection.channel2

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.platform.split.connection.channel.Connected
import com.intellij.platform.split.connection.channel.ConnectionFailure
import com.intellij.platform.split.connection.channel.FailedValue
import com.intellij.platform.split.connection.channel.LockedProperty
import com.intellij.platform.split.connection.settings.common.timeouts.ConnectionSettings
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible

class SocketConnection(
  lifetime: Lifetime,
  label: String,
  private val channel: SocketChannel,
) : SplitConnection {
  /**
   * The label is appended to a fixed prefix from the string table, and every log line in this
   * class starts with this name.
   */
  override val name: String = decodeString(573693390 - 26462, 573693390 - 47577, 24850107119137L.toInt()) + label
  override val connected: LockedProperty = LockedProperty()
  /**
   * This is the same SocketChannel object, so consumers read and write the very socket that
   * runSession watches.
   */
  override val byteChannel: ByteChannel = channel

  init {
    // require throws IllegalArgumentException for a closed channel, and its message lambda is
    // built only in that case.
    require(channel.isOpen) {
      name + decodeString(573693390 - 26455, 573693390 - 41875, 24850107119137L.toInt()) + javaClass.simpleName +
        decodeString(573693390 - 26456, 573693390 - 38051, 24850107119137L.toInt())
    }

    // adviseWithPrev also passes the previous value, which asNullable turns into null when there
    // is none, so each log line describes a transition; the subscription ends with the lifetime.
    connected.adviseWithPrev(lifetime) { maybeValue, value ->
      LOG.info(describeChange(maybeValue.asNullable, value))
    }

    // The termination action receives the session job; the timeout from ConnectionSettings bounds
    // how long termination waits for it.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(
      decodeString(573693390 - 26457, -573693390 + 35895, 24850107119137L.toInt()),
      ConnectionSettings.terminationTimeout().value,
      { job ->
        job.cancel()
        // The job is cancelled first, then the channel is closed, which leaves isOpen and
        // isConnected false for any loop still running.
        if (channel.isOpen) {
          val logger = LOG

          try {
            channel.close()
          }
          catch (e: ProcessCanceledException) {
            throw e
          }
          catch (e: CancellationException) {
            throw e
          }
          catch (e: Throwable) {
            logger.warn(null, e)
          }
        }
      },
      Dispatchers.IO
    ) {
      runSession()
    }
  }

  private suspend fun runSession() {
    // key is XORed with each index argument of decodeString to pick a table slot and with each
    // seed argument to derive the decoding bytes.
    val key = 11686558919581L.toInt()
    val connectPollInterval = 10.milliseconds
    val closePollInterval = 50.milliseconds

    try {
      LOG.debug { name + decodeString(47054130 + 44694, -47054130 - 41734, key) }

      try {
        LOG.trace { name + decodeString(47054130 + 44693, -47054130 - 53906, key) }
        // runInterruptible runs the call on the current thread and interrupts it if the coroutine
        // is cancelled. The Boolean result is ignored, because the loop below checks isConnected.
        // Any throwable raised here ends the session with ConnectionFailure and no rethrow.
        runInterruptible {
          channel.finishConnect()
        }
      }
      catch (e: Throwable) {
        LOG.warn(name + decodeString(47054130 + 44692, -47054130 - 34616, key), e)
        connected.setIfChanged(ConnectionFailure(e))
        return
      }

      LOG.trace { name + decodeString(47054130 + 44691, 47054130 + 58225, key) }

      // If the connect is still pending, this polls every 10 ms. For example, a connect that
      // completes after 35 ms takes about four polls. The loop stops early if the channel is
      // closed.
      while (!channel.isConnected) {
        if (!channel.isOpen) break
        delay(connectPollInterval)
      }

      // A channel that closed before connecting can never connect, so the state becomes a
      // ConnectionFailure that wraps a new IOException.
      if (!channel.isOpen) {
        //can't be connected
        LOG.trace { name + decodeString(47054130 + 44690, 47054130 + 62486, key) }
        connected.setIfChanged(ConnectionFailure(IOException(decodeString(47054130 + 44689, 47054130 + 52063, key))))
        return
      }

      LOG.debug { name + decodeString(47054130 + 44688, 47054130 + 48756, key) }
      // Connected is published only after isConnected is true.
      connected.set(Connected)
      LOG.debug { name + decodeString(47054130 + 44687, 47054130 + 56751, key) }

      try {
        // The session stays here, checking every 50 ms, until isConnected reports false.
        while (channel.isConnected) {
          delay(closePollInterval)
        }
      }
      catch (e: Throwable) {
        LOG.debug { name + decodeString(47054130 + 44717, 47054130 + 33977, key) }
        connected.set(FailedValue)
        throw e
      }

      LOG.debug { name + decodeString(47054130 + 44686, 47054130 + 38129, key) }
      // A connection that drops normally also ends in FailedValue rather than a ConnectionFailure.
      connected.set(FailedValue)
      LOG.debug { name + decodeString(47054130 + 44716, -47054130 - 51513, key) }
    }
    catch (e: CancellationException) {
      LOG.debug { name + decodeString(47054130 + 44715, -47054130 - 48052, key) }
      throw e
    }
    catch (e: Throwable) {
      LOG.warn(name + decodeString(47054130 + 44714, -47054130 - 65491, key) + e.message, e)
      connected.setIfChanged(ConnectionFailure(e))
    }
  }

  private companion object {
    /**
     * The table holds 24 entries, indexed by the slot that decodeString computes.
     */
    private val encodedStrings: Array<String?>

    // Unpacks two blocks of length-prefixed chunks into the encoded string table.
    init {
      val strings = arrayOfNulls<String>(24)
      var count = 0
      var data = ""
      var chunkLength = 8
      var xorKey = 66
      var secondBlock = false
      // position starts at -1 because each pass first steps over the character that holds the
      // length of the next chunk.
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask cycles with period 7, so characters j and j+7 of a chunk are XORed with the
          // same value combined with xorKey.
          val mask = when (j % 7) {
            0 -> 70
            1 -> 115
            2 -> 60
            3 -> 29
            4 -> 96
            5 -> 32
            else -> 127
          }
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
          j++
        }
        while (j < chars.size)
        strings[count++] = String(chars).intern()
        // After a chunk, position lands on the next length character, whose code becomes the next
        // chunkLength.
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        // The first block runs out here and the loop resets for the second block, with chunk
        // length 7 and key 9; the second time it reaches this point, it stops.
        if (secondBlock) break
        data = ""
        chunkLength = 7
        xorKey = 9
        secondBlock = true
        position = -1
      }
      encodedStrings = strings
    }

    /**
     * This is a lazy cache parallel to encodedStrings, so each slot is decoded at most once.
     */
    private val decodedStrings = arrayOfNulls<String>(24)

    // Decodes one entry of the string table and caches the result.
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the XOR are kept as the slot, which must fall within the 24 table
      // entries or the array access throws.
      val slot = (index xor key xor 0xffffc052.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character selects a shift value from this fixed table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 59; 1 -> 170; 2 -> 238; 3 -> 126; 4 -> 215; 5 -> 223; 6 -> 194; 7 -> 20
          8 -> 160; 9 -> 84; 10 -> 75; 11 -> 21; 12 -> 74; 13 -> 239; 14 -> 134; 15 -> 94
          16 -> 224; 17 -> 161; 18 -> 234; 19 -> 252; 20 -> 89; 21 -> 158; 22 -> 25; 23 -> 92
          24 -> 7; 25 -> 193; 26 -> 0; 27 -> 175; 28 -> 73; 29 -> 152; 30 -> 24; 31 -> 28
          32 -> 255; 33 -> 98; 34 -> 58; 35 -> 145; 36 -> 191; 37 -> 107; 38 -> 217; 39 -> 247
          40 -> 12; 41 -> 200; 42 -> 118; 43 -> 237; 44 -> 216; 45 -> 228; 46 -> 69; 47 -> 41
          48 -> 149; 49 -> 230; 50 -> 33; 51 -> 235; 52 -> 172; 53 -> 195; 54 -> 187; 55 -> 50
          56 -> 146; 57 -> 220; 58 -> 155; 59 -> 56; 60 -> 143; 61 -> 103; 62 -> 99; 63 -> 88
          64 -> 18; 65 -> 254; 66 -> 113; 67 -> 177; 68 -> 133; 69 -> 166; 70 -> 71; 71 -> 91
          72 -> 206; 73 -> 116; 74 -> 26; 75 -> 236; 76 -> 97; 77 -> 209; 78 -> 192; 79 -> 111
          80 -> 38; 81 -> 54; 82 -> 61; 83 -> 207; 84 -> 245; 85 -> 27; 86 -> 167; 87 -> 251
          88 -> 109; 89 -> 5; 90 -> 231; 91 -> 142; 92 -> 13; 93 -> 189; 94 -> 190; 95 -> 45
          96 -> 90; 97 -> 199; 98 -> 120; 99 -> 78; 100 -> 171; 101 -> 40; 102 -> 241; 103 -> 19
          104 -> 123; 105 -> 42; 106 -> 44; 107 -> 15; 108 -> 53; 109 -> 17; 110 -> 114; 111 -> 46
          112 -> 218; 113 -> 205; 114 -> 2; 115 -> 76; 116 -> 131; 117 -> 106; 118 -> 16; 119 -> 119
          120 -> 159; 121 -> 82; 122 -> 51; 123 -> 83; 124 -> 135; 125 -> 198; 126 -> 163; 127 -> 176
          128 -> 117; 129 -> 179; 130 -> 140; 131 -> 10; 132 -> 183; 133 -> 65; 134 -> 64; 135 -> 188
          136 -> 23; 137 -> 86; 138 -> 87; 139 -> 208; 140 -> 186; 141 -> 173; 142 -> 250; 143 -> 185
          144 -> 139; 145 -> 108; 146 -> 204; 147 -> 36; 148 -> 182; 149 -> 80; 150 -> 122; 151 -> 210
          152 -> 213; 153 -> 49; 154 -> 157; 155 -> 154; 156 -> 11; 157 -> 150; 158 -> 151; 159 -> 6
          160 -> 60; 161 -> 14; 162 -> 101; 163 -> 29; 164 -> 77; 165 -> 1; 166 -> 221; 167 -> 105
          168 -> 253; 169 -> 197; 170 -> 85; 171 -> 181; 172 -> 55; 173 -> 124; 174 -> 43; 175 -> 70
          176 -> 30; 177 -> 162; 178 -> 180; 179 -> 244; 180 -> 125; 181 -> 110; 182 -> 79; 183 -> 178
          184 -> 130; 185 -> 8; 186 -> 242; 187 -> 35; 188 -> 212; 189 -> 34; 190 -> 233; 191 -> 137
          192 -> 128; 193 -> 211; 194 -> 196; 195 -> 201; 196 -> 136; 197 -> 225; 198 -> 39; 199 -> 37
          200 -> 232; 201 -> 121; 202 -> 9; 203 -> 203; 204 -> 243; 205 -> 100; 206 -> 57; 207 -> 227
          208 -> 248; 209 -> 153; 210 -> 249; 211 -> 68; 212 -> 63; 213 -> 141; 214 -> 81; 215 -> 165
          216 -> 129; 217 -> 115; 218 -> 169; 219 -> 31; 220 -> 202; 221 -> 93; 222 -> 72; 223 -> 138
          224 -> 164; 225 -> 219; 226 -> 144; 227 -> 52; 228 -> 96; 229 -> 246; 230 -> 66; 231 -> 62
          232 -> 112; 233 -> 4; 234 -> 104; 235 -> 222; 236 -> 226; 237 -> 102; 238 -> 67; 239 -> 127
          240 -> 184; 241 -> 156; 242 -> 147; 243 -> 32; 244 -> 168; 245 -> 22; 246 -> 174; 247 -> 148
          248 -> 240; 249 -> 95; 250 -> 48; 251 -> 47; 252 -> 132; 253 -> 229; 254 -> 3
          else -> 214
        }
        val mixed = seed xor key
        // Each starting key byte is one byte of mixed minus shift, wrapped into 0..255. For
        // example, a low byte of 10 with a shift of 20 gives -10, which becomes 246.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor even).toChar()
            // The key rotates right by 3 within 8 bits and is then XORed with the character just
            // decoded. For example, 246 rotates to 222 before that XOR, so each character depends
            // on the ones before it at the same parity.
            even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The decoded text is interned and stored, so later calls return it straight from the
        // cache.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
