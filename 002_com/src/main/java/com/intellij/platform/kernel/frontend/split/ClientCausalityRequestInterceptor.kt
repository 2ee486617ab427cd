/*
 * Attaches causality metadata to outgoing RPC call requests, and on the way back suspends on a
 * clock that a result carries. Each request first passes through withClock, which adds the
 * client's compressed vector clock read from the bound database. It then passes through
 * withPatchEngine, which in split mode adds the sequence number of the last queued frontend
 * request. interceptCallResult reads a clock from the result metadata, awaits it and turns a
 * timeout into RpcCausalityTimeout. Every metadata key and log text comes from decodeString, which
 * reads a string table unpacked once at object initialization and caches each decoded entry.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext

import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage.CallRequest
import fleet.rpc.core.RpcMessage.CallResult
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

import kotlin.coroutines.coroutineContext

internal object ClientCausalityRequestInterceptor : RpcInterceptor {
  /**
   * Filled once at object initialization; its ten slots line up by index with the decodedStrings
   * cache below.
   */
  private val encryptedStrings: Array<String> = unpackStringTable()
  /**
   * Indexed like encryptedStrings; a null slot means that entry has not been decoded yet.
   */
  private val decodedStrings = arrayOfNulls<String>(10)

  private val log: KLogger = KLoggers.logger<ClientCausalityRequestInterceptor>()
  /**
   * Nullable serializers, so a JSON null in metadata decodes to null instead of failing.
   */
  private val clockSerializer = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer = PatchEngineSynchronizationData.serializer().nullable

  override suspend fun interceptCallRequest(request: CallRequest): CallRequest {
    // The clock step runs first, then the patch-engine step; each returns the request unchanged
    // when its preconditions fail, so either key, both or neither may be added.
    return withClock(request).withPatchEngine()
  }

  private suspend fun withClock(request: CallRequest): CallRequest {
    // A coroutine carrying WithoutCausalityContextElement opts out, and without a bound DbContext
    // there is no database to read a clock from.
    if (coroutineContext[WithoutCausalityContextElement] != null)
      return request

    if (!DbContext.isBound())
      return request

    val clientClock = getClientClock(db()) ?: return request
    val clockJson = Json.encodeToJsonElement(clockSerializer, clientClock.compressed())
    // Adding a pair to meta builds a new map in which an existing entry under the same key is
    // replaced, and copy leaves the incoming request untouched.
    return request.copy(meta = request.meta + (decodeString(590007917, 589989770, 589997315) to clockJson))
  }

  private fun CallRequest.withPatchEngine(): CallRequest {
    if (!FrontendRemoteApiProviderService.isCodeWithMeSplitMode()) {
      return this
    }
    val app = ApplicationManager.getApplication()
    val session = app.getFrontendSessionOrNull() ?: return this
    if (session.isDisposed) {
      return this
    }
    val seq = FrontendAsyncRequestExecutor.getInstance(session).lastQueuedRequest
    // The code treats -1 as no queued frontend request and sends no synchronization data.
    if (seq == -1L) {
      return this
    }

    val patchEngineJson = Json.encodeToJsonElement(patchEngineSerializer, PatchEngineSynchronizationData(seq))
    return copy(meta = meta + (decodeString(10192968, -10194219, 10216228) to patchEngineJson))
  }

  override suspend fun interceptCallResult(displayName: String, result: CallResult) {
    // Results that lack the clock key, or hold a JSON null under it, return without waiting.
    val json = result.meta[decodeString(1262591354, 1262605544, 1262614033)] ?: return
    val clock = Json.decodeFromJsonElement(clockSerializer, json) ?: return
    try {
      log.trace {
        decodeString(1262591355, -1262596765, 1262614033) + coroutineContext[Transactor] +
        decodeString(1262591352, -1262598327, 1262614033) + clock
      }
      // Suspends on the returned clock; only TimedOutWaitingForClockException is translated below,
      // and other exceptions propagate unchanged.
      clock.await()
    }
    catch (ex: TimedOutWaitingForClockException) {
      log.warn(ex) { displayName + decodeString(1262591353, 1262602908, 1262614033) }
      // The timeout is logged with the call's display name and rethrown as RpcCausalityTimeout,
      // with the original exception as its cause.
      throw RpcCausalityTimeout(decodeString(1262591350, -1262585921, 1262614033), ex)
    }
  }

  private fun unpackStringTable(): Array<String> {
    val table = arrayOfNulls<String>(10)
    // The second blob writes after the entries the first one produced; the unchecked cast below
    // relies on the two together filling all ten slots.
    val count = unpackBlob("", '/'.code, 125, table, 0)
    unpackBlob("", '\''.code, 114, table, count)
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
  }

  // A blob is a sequence of length-prefixed chunks, each masked with the blob key and a seven-step cycle.
  private fun unpackBlob(blob: String, firstLength: Int, blobKey: Int, table: Array<String?>, start: Int): Int {
    var count = start
    var length = firstLength
    // Starts at -1 because each pass first increments offset to skip a length character; for the
    // first chunk that increment lands on 0.
    var offset = -1
    while (true) {
      offset++
      val chars = blob.substring(offset, offset + length).toCharArray()
      for (index in chars.indices) {
        // The mask is blobKey xor a value that cycles every seven positions, so index 7 reuses the
        // mask of index 0.
        chars[index] = (chars[index].code xor (blobKey xor chunkMask(index % 7))).toChar()
      }
      table[count++] = String(chars).intern()
      offset += length
      if (offset >= blob.length) {
        return count
      }
      // The character right after a chunk holds the next chunk's length. For example, a first
      // chunk of length 3 ends at offset 3, blob[3] gives the next length, and the next pass reads
      // from offset 4.
      length = blob[offset].code
    }
  }

  /**
   * Positions 0 to 5 have their own values and 6 falls through to else; callers pass index % 7, so
   * only 0..6 occur.
   */
  private fun chunkMask(position: Int): Int = when (position) {
    0 -> 55; 1 -> 125; 2 -> 118; 3 -> 113; 4 -> 42; 5 -> 65
    else -> 69
  }

  // Decodes a table entry lazily and caches the result.
  private fun decodeString(selector: Int, seed: Int, key: Int): String {
    // The arguments must yield an index within 0..9, the size of both tables; any larger index
    // throws ArrayIndexOutOfBoundsException.
    val index = (selector xor key xor 0x6b6f) and 0xffff
    decodedStrings[index]?.let { return it }
    val chars = encryptedStrings[index].toCharArray()
    // The low byte of the first stored character, passed through substitute, is subtracted from
    // both starting keys.
    val shift = substitute(chars[0].code and 0xff)
    val mixed = seed xor key
    // Wraps negative results back into 0..255; for example, a low byte of 10 with a shift of 30
    // gives -20, which is corrected to 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // oddKey starts from bits 8 to 15 of mixed, with the same shift and wrap as evenKey.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key rotates right by three bits within a byte, then absorbs the character just
        // decoded; for example, key 1 rotates to 32. Each character therefore depends on every
        // earlier character of the same parity, so the loop must run in order.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    // Later calls whose arguments map to the same index return this interned string without
    // decoding again.
    decodedStrings[index] = decoded
    return decoded
  }

  /**
   * The caller masks its input to a byte, so the else branch only covers 255.
   */
  private fun substitute(value: Int): Int = when (value) {
    0 -> 195; 1 -> 210; 2 -> 89; 3 -> 142; 4 -> 223; 5 -> 152; 6 -> 197; 7 -> 32
    8 -> 121; 9 -> 13; 10 -> 176; 11 -> 23; 12 -> 139; 13 -> 168; 14 -> 236; 15 -> 56
    16 -> 21; 17 -> 108; 18 -> 207; 19 -> 206; 20 -> 130; 21 -> 155; 22 -> 112; 23 -> 12
    24 -> 83; 25 -> 77; 26 -> 146; 27 -> 219; 28 -> 24; 29 -> 248; 30 -> 73; 31 -> 87
    32 -> 126; 33 -> 8; 34 -> 144; 35 -> 154; 36 -> 218; 37 -> 124; 38 -> 93; 39 -> 82
    40 -> 189; 41 -> 172; 42 -> 114; 43 -> 200; 44 -> 33; 45 -> 119; 46 -> 135; 47 -> 96
    48 -> 190; 49 -> 54; 50 -> 250; 51 -> 69; 52 -> 75; 53 -> 26; 54 -> 235; 55 -> 187
    56 -> 60; 57 -> 252; 58 -> 179; 59 -> 38; 60 -> 159; 61 -> 16; 62 -> 46; 63 -> 98
    64 -> 170; 65 -> 48; 66 -> 25; 67 -> 193; 68 -> 125; 69 -> 81; 70 -> 113; 71 -> 92
    72 -> 28; 73 -> 27; 74 -> 59; 75 -> 1; 76 -> 131; 77 -> 241; 78 -> 101; 79 -> 97
    80 -> 4; 81 -> 203; 82 -> 105; 83 -> 140; 84 -> 22; 85 -> 224; 86 -> 34; 87 -> 80
    88 -> 171; 89 -> 133; 90 -> 162; 91 -> 57; 92 -> 147; 93 -> 251; 94 -> 122; 95 -> 31
    96 -> 246; 97 -> 234; 98 -> 212; 99 -> 184; 100 -> 173; 101 -> 217; 102 -> 52; 103 -> 134
    104 -> 213; 105 -> 30; 106 -> 249; 107 -> 226; 108 -> 0; 109 -> 166; 110 -> 35; 111 -> 196
    112 -> 55; 113 -> 245; 114 -> 67; 115 -> 9; 116 -> 253; 117 -> 111; 118 -> 192; 119 -> 94
    120 -> 201; 121 -> 214; 122 -> 18; 123 -> 167; 124 -> 137; 125 -> 148; 126 -> 3; 127 -> 44
    128 -> 198; 129 -> 7; 130 -> 86; 131 -> 242; 132 -> 169; 133 -> 182; 134 -> 230; 135 -> 156
    136 -> 183; 137 -> 120; 138 -> 160; 139 -> 118; 140 -> 211; 141 -> 109; 142 -> 143; 143 -> 161
    144 -> 233; 145 -> 229; 146 -> 6; 147 -> 123; 148 -> 47; 149 -> 216; 150 -> 37; 151 -> 228
    152 -> 145; 153 -> 238; 154 -> 153; 155 -> 254; 156 -> 19; 157 -> 127; 158 -> 40; 159 -> 20
    160 -> 209; 161 -> 221; 162 -> 247; 163 -> 51; 164 -> 102; 165 -> 150; 166 -> 39; 167 -> 175
    168 -> 116; 169 -> 205; 170 -> 62; 171 -> 17; 172 -> 149; 173 -> 158; 174 -> 14; 175 -> 222
    176 -> 65; 177 -> 107; 178 -> 41; 179 -> 64; 180 -> 132; 181 -> 90; 182 -> 186; 183 -> 188
    184 -> 76; 185 -> 239; 186 -> 100; 187 -> 115; 188 -> 157; 189 -> 15; 190 -> 43; 191 -> 45
    192 -> 88; 193 -> 177; 194 -> 255; 195 -> 110; 196 -> 202; 197 -> 163; 198 -> 225; 199 -> 104
    200 -> 49; 201 -> 227; 202 -> 237; 203 -> 79; 204 -> 66; 205 -> 71; 206 -> 215; 207 -> 61
    208 -> 68; 209 -> 78; 210 -> 231; 211 -> 204; 212 -> 42; 213 -> 5; 214 -> 141; 215 -> 199
    216 -> 185; 217 -> 244; 218 -> 181; 219 -> 178; 220 -> 208; 221 -> 84; 222 -> 91; 223 -> 95
    224 -> 180; 225 -> 136; 226 -> 232; 227 -> 194; 228 -> 164; 229 -> 240; 230 -> 220; 231 -> 165
    232 -> 128; 233 -> 72; 234 -> 74; 235 -> 50; 236 -> 29; 237 -> 191; 238 -> 63; 239 -> 243
    240 -> 117; 241 -> 53; 242 -> 129; 243 -> 151; 244 -> 11; 245 -> 106; 246 -> 58; 247 -> 174
    248 -> 138; 249 -> 103; 250 -> 85; 251 -> 99; 252 -> 2; 253 -> 70; 254 -> 10
    else -> 36
  }
}
