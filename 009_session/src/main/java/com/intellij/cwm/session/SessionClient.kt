/*
 * Sends session lifecycle and command requests to the server whose URI comes from the
 * configuration. Connect and disconnect build a full payload from ClientSettings. On IOException
 * they retry with a smaller fallback request, and any other throwable is logged and not rethrown.
 * Most calls run through executeCommand, which deserializes with the model serializer and turns a
 * 404 error into HttpStatusException when pendingRequests() is null. Log and requirement messages
 * come from a companion string table that is unpacked once in init and decoded entry by entry on
 * demand.
 */
package com.intellij.cwm.session

import com.intellij.cwm.session.client.request.AuthTokenRequest
import com.intellij.cwm.session.client.request.ConnectRequest
import com.intellij.cwm.session.client.request.DisconnectRequest
import com.intellij.cwm.session.client.request.FallbackConnectRequest
import com.intellij.cwm.session.client.request.FallbackDisconnectRequest
import com.intellij.cwm.session.client.request.HttpRequest
import com.intellij.cwm.session.client.request.SendCommandRequest
import com.intellij.cwm.session.client.request.SendQueryRequest
import com.intellij.cwm.session.client.request.ShutdownRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.CommandPayload
import com.jetbrains.codeWithMe.model.CommandResult
import com.jetbrains.codeWithMe.model.ConnectPayload
import com.jetbrains.codeWithMe.model.ConnectionTransport
import com.jetbrains.codeWithMe.model.DisconnectPayload
import com.jetbrains.codeWithMe.model.FallbackConnectPayload
import com.jetbrains.codeWithMe.model.FallbackDisconnectPayload
import com.jetbrains.codeWithMe.model.ModelSerializer
import com.jetbrains.codeWithMe.model.QueryPayload
import com.jetbrains.codeWithMe.model.QueryResult
import com.jetbrains.codeWithMe.model.ShutdownPayload
import com.jetbrains.codeWithMe.model.StringValue
import com.jetbrains.codeWithMe.model.TokenExchangeResult
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

/**
 * The connection is held as a ServerConfig. Calls that need a moniker or user subject cast it to
 * ClientSettings, and the token exchange requires a TokenServerConfig.
 */
class SessionClient(private val connection: ServerConfig) : BaseHttpClient(connection), ClientApi {
  /**
   * The URI is rebuilt from connection.serverUrl() on every access, so a malformed URL fails each
   * call that reads it with URISyntaxException.
   */
  @get:Throws(URISyntaxException::class)
  override val uri: URI
    get() = URI(connection.serverUrl())

  /**
   * The connected client moniker is sent only when pendingRequests() is null, while the user
   * subject is sent whenever it is non-null; each is wrapped in StringValue.
   */
  override fun connect(
    transport: ConnectionTransport,
    connectionClientId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?
  ) {
    // When pendingRequests() is non-null, the elvis skips the require entirely. Otherwise a
    // non-ClientSettings connection throws IllegalArgumentException here, before the try, so it
    // reaches the caller instead of being logged.
    pendingRequests() ?: require(connection is ClientSettings) {
      decrypt(-880790400 - 38863, 880790400 + 20698, 125347739702048L.toInt())
    }

    // The IOException branch is listed first so it catches transport failures before the general
    // Throwable branch does.
    try {
      with(
        ConnectRequest(
          uri,
          ConnectPayload(
            (connection as ClientSettings).moniker(),
            (connection as ClientSettings).userSubject(),
            transport,
            connectionClientId,
            connectedClientMoniker.takeIf { pendingRequests() == null }?.let { StringValue(it) },
            connectedUserSubject?.let { StringValue(it) }
          )
        )
      ) {
        // The deserialized ResponseModel is discarded; only success or an exception matters here.
        executeCommand<ResponseModel>()
      }
    } catch (e: IOException) {
      log.info(decrypt(-880790400 - 38858, -880790400 - 15834, 125347739702048L.toInt()), e)
      // The fallback payload carries only the transport and client id. It calls execute directly,
      // so no 404 mapping applies, and an exception thrown here escapes connect because sibling
      // catch clauses do not catch it.
      with(FallbackConnectRequest(uri, FallbackConnectPayload(transport, connectionClientId))) {
        execute(
          endpoint.path(), name, method, body, headers, ModelSerializer.instance()::deserialize, ResponseModel::class, extra
        )
      }
    } catch (e: Throwable) {
      // Every other failure, including a failing cast inside the try, is logged at warn level and
      // swallowed, so connect returns normally.
      log.warn(decrypt(-880790400 - 38857, -880790400 - 46002, 125347739702048L.toInt()), e)
    }
  }

  /**
   * Works the same way as connect, adding the connection time and disconnect reason to both the
   * full and the fallback payloads.
   */
  override fun disconnect(
    transport: ConnectionTransport,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?
  ) {
    pendingRequests() ?: require(connection is ClientSettings) {
      decrypt(2037483150 + 43910, 2037483150 + 33938, 132381519527311L.toInt())
    }

    try {
      with(
        DisconnectRequest(
          uri,
          DisconnectPayload(
            (connection as ClientSettings).moniker(),
            (connection as ClientSettings).userSubject(),
            transport,
            connectionTimeMs,
            disconnectReason,
            connectionClientId,
            disconnectedClientMoniker.takeIf { pendingRequests() == null }?.let { StringValue(it) },
            disconnectedUserSubject?.let { StringValue(it) }
          )
        )
      ) {
        executeCommand<ResponseModel>()
      }
    } catch (e: IOException) {
      log.info(decrypt(2037483150 + 43913, -2037483150 - 54585, 132381519527311L.toInt()), e)
      // The fallback drops the moniker and subject fields. Like the connect fallback, it escapes
      // disconnect if it fails.
      with(FallbackDisconnectRequest(uri, FallbackDisconnectPayload(transport, connectionTimeMs, disconnectReason, connectionClientId))) {
        execute(
          endpoint.path(), name, method, body, headers, ModelSerializer.instance()::deserialize, ResponseModel::class, extra
        )
      }
    } catch (e: Throwable) {
      log.warn(decrypt(2037483150 + 43912, -2037483150 - 52729, 132381519527311L.toInt()), e)
    }
  }

  /**
   * No catch here: errors reach the caller, with a 404 mapped by executeCommand.
   */
  override fun sendRequest(request: CommandPayload) = SendCommandRequest(uri, request).executeCommand<CommandResult>()

  override fun sendTokenRequest(request: QueryPayload) = SendQueryRequest(uri, request).executeCommand<QueryResult>()

  /**
   * Sends a ShutdownRequest built from the ClientSettings moniker and subject. Unlike connect and
   * disconnect, it has no try, so every failure propagates.
   */
  override fun reconnect() {
    pendingRequests() ?: require(connection is ClientSettings) {
      decrypt(1188935970 - 65258, 1188804900 + 51688, 118297473103267L.toInt())
    }

    with(
      ShutdownRequest(
        uri, ShutdownPayload(
          (connection as ClientSettings).moniker(),
          (connection as ClientSettings).userSubject())
      )
    ) {
      executeCommand<ResponseModel>()
    }
  }

  override fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResult {
    // Both conditions must hold here, unlike the other methods, where a non-null pendingRequests()
    // bypasses the type check.
    require(pendingRequests() == null && connection is TokenServerConfig) {
      decrypt(-125433990 + 32125, 125433990 - 55583, 19834033572714L.toInt())
    }
    // Uses execute directly rather than executeCommand, so a 404 stays an
    // ErrorHttpResponseException. Only the first element of the returned pair is kept.
    return with(AuthTokenRequest(uri, oneTimeToken)) {
      execute(
        endpoint.path(), name, method, body, headers, ModelSerializer.instance()::deserialize, TokenExchangeResult::class, extra
      ).first
    }
  }

  /**
   * The reified type parameter supplies the class that the serializer deserializes into. The
   * result is the first element of the pair that execute returns.
   */
  private inline fun <reified TResp : Any> HttpRequest.executeCommand(): TResp =
    try {
      execute(
        endpoint.path(), name, method, body, headers, ModelSerializer.instance()::deserialize, TResp::class, extra
      ).first
    }
    catch (e: ErrorHttpResponseException) {
      // a 404 response is reported as HttpStatusException
      pendingRequests() ?: run { if (e.responseCode == 404) throw HttpStatusException(e.presentableMessage, e) }
      // Any other status, or any status when pendingRequests() is non-null, rethrows the original
      // exception unchanged.
      throw e
    }

  companion object {
    /**
     * Holds the packed entries produced in init, indexed by the value that decrypt computes.
     */
    private val encryptedStrings: Array<String?>
    /**
     * A lazily filled cache parallel to encryptedStrings; a null slot means that entry has not
     * been decoded yet.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the encrypted string table
    init {
      // The packed data is read in two passes, each with its own starting chunk length and key.
      // Every chunk becomes one table entry.
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var chunkLength = 13
      // Starts at -1 so the increment at the top of the loop moves the first chunk to index 0.
      // After a 13-character chunk, position is 13, the character there gives the next length, and
      // the next increment skips that length character.
      var position = -1
      var key = 74
      var lastPart = false
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var k = 0
        do {
          // The mask cycles with period seven, so characters 0 and 7 of a chunk get the same mask.
          val mask = when (k % 7) { 0 -> 38; 1 -> 44; 2 -> 52; 3 -> 35; 4 -> 17; 5 -> 36; else -> 70 }
          chars[k] = (chars[k].code xor (key xor mask)).toChar()
          k++
        } while (k < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        // When data remains, the character just after the chunk sets the next chunk's length.
        if (position < packedLength) {
          chunkLength = packed[position].code
          continue
        }
        // A second exhaustion ends the loop. The first one switches to the second segment with a
        // new length and key.
        if (lastPart) break
        packed = ""
        packedLength = packed.length
        chunkLength = 54
        position = -1
        key = 62
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(17)
    }

    // Decrypts the table entry chosen by selector and salt, caching the result
    private fun decrypt(selector: Int, seed: Int, salt: Int): String {
      // The selector and salt pick the slot, and the and 0xffff keeps the index non-negative.
      val index = (selector xor salt xor 0xf92) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first stored character selects a per-entry shift from a
        // fixed 256-case lookup.
        val shift = when (chars[0].code and 0xff) {
          0 -> 240; 1 -> 234; 2 -> 8; 3 -> 243; 4 -> 109; 5 -> 43; 6 -> 168; 7 -> 50
          8 -> 123; 9 -> 127; 10 -> 233; 11 -> 235; 12 -> 217; 13 -> 190; 14 -> 173; 15 -> 25
          16 -> 133; 17 -> 130; 18 -> 88; 19 -> 99; 20 -> 129; 21 -> 177; 22 -> 144; 23 -> 37
          24 -> 36; 25 -> 166; 26 -> 19; 27 -> 3; 28 -> 117; 29 -> 44; 30 -> 216; 31 -> 64
          32 -> 87; 33 -> 23; 34 -> 112; 35 -> 54; 36 -> 4; 37 -> 74; 38 -> 215; 39 -> 126
          40 -> 171; 41 -> 137; 42 -> 116; 43 -> 178; 44 -> 125; 45 -> 254; 46 -> 163; 47 -> 71
          48 -> 165; 49 -> 90; 50 -> 148; 51 -> 65; 52 -> 226; 53 -> 31; 54 -> 107; 55 -> 66
          56 -> 197; 57 -> 241; 58 -> 145; 59 -> 89; 60 -> 28; 61 -> 189; 62 -> 204; 63 -> 210
          64 -> 245; 65 -> 41; 66 -> 61; 67 -> 225; 68 -> 83; 69 -> 180; 70 -> 151; 71 -> 213
          72 -> 139; 73 -> 12; 74 -> 69; 75 -> 134; 76 -> 97; 77 -> 224; 78 -> 102; 79 -> 76
          80 -> 91; 81 -> 20; 82 -> 158; 83 -> 95; 84 -> 186; 85 -> 227; 86 -> 157; 87 -> 55
          88 -> 5; 89 -> 45; 90 -> 236; 91 -> 78; 92 -> 52; 93 -> 193; 94 -> 60; 95 -> 191
          96 -> 114; 97 -> 140; 98 -> 121; 99 -> 251; 100 -> 85; 101 -> 80; 102 -> 100; 103 -> 47
          104 -> 247; 105 -> 167; 106 -> 0; 107 -> 118; 108 -> 205; 109 -> 203; 110 -> 92; 111 -> 86
          112 -> 150; 113 -> 120; 114 -> 67; 115 -> 246; 116 -> 68; 117 -> 51; 118 -> 53; 119 -> 206
          120 -> 70; 121 -> 175; 122 -> 154; 123 -> 108; 124 -> 34; 125 -> 79; 126 -> 10; 127 -> 188
          128 -> 147; 129 -> 209; 130 -> 106; 131 -> 46; 132 -> 201; 133 -> 27; 134 -> 115; 135 -> 138
          136 -> 40; 137 -> 101; 138 -> 220; 139 -> 194; 140 -> 136; 141 -> 58; 142 -> 119; 143 -> 232
          144 -> 63; 145 -> 242; 146 -> 35; 147 -> 231; 148 -> 38; 149 -> 184; 150 -> 253; 151 -> 181
          152 -> 200; 153 -> 32; 154 -> 237; 155 -> 223; 156 -> 141; 157 -> 21; 158 -> 18; 159 -> 42
          160 -> 198; 161 -> 230; 162 -> 111; 163 -> 195; 164 -> 49; 165 -> 142; 166 -> 7; 167 -> 77
          168 -> 169; 169 -> 143; 170 -> 164; 171 -> 81; 172 -> 131; 173 -> 179; 174 -> 249; 175 -> 14
          176 -> 84; 177 -> 73; 178 -> 104; 179 -> 252; 180 -> 255; 181 -> 159; 182 -> 153; 183 -> 16
          184 -> 208; 185 -> 211; 186 -> 146; 187 -> 238; 188 -> 122; 189 -> 57; 190 -> 202; 191 -> 48
          192 -> 218; 193 -> 72; 194 -> 75; 195 -> 222; 196 -> 214; 197 -> 248; 198 -> 15; 199 -> 62
          200 -> 22; 201 -> 105; 202 -> 244; 203 -> 98; 204 -> 132; 205 -> 56; 206 -> 250; 207 -> 196
          208 -> 13; 209 -> 128; 210 -> 39; 211 -> 17; 212 -> 199; 213 -> 156; 214 -> 6; 215 -> 174
          216 -> 152; 217 -> 1; 218 -> 26; 219 -> 110; 220 -> 135; 221 -> 207; 222 -> 229; 223 -> 161
          224 -> 96; 225 -> 30; 226 -> 93; 227 -> 94; 228 -> 172; 229 -> 183; 230 -> 176; 231 -> 149
          232 -> 29; 233 -> 192; 234 -> 11; 235 -> 160; 236 -> 239; 237 -> 187; 238 -> 162; 239 -> 124
          240 -> 170; 241 -> 113; 242 -> 155; 243 -> 103; 244 -> 24; 245 -> 2; 246 -> 59; 247 -> 33
          248 -> 219; 249 -> 221; 250 -> 182; 251 -> 228; 252 -> 9; 253 -> 82; 254 -> 185
          else -> 212
        }
        // The seed and salt together give two starting keys: the low byte for even positions and
        // the next byte for odd positions.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - shift
        // Subtracting the shift can go negative, and adding 256 wraps the key back into 0..255;
        // for example, a low byte of 10 with a shift of 20 gives -10, then 246.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Each key rolls forward after use: it is rotated right by 3 within eight bits and mixed
        // with the character just decoded. For example, key 1 becomes (0 or 32), and 32 is then
        // XORed with that character. So every character depends on the earlier ones at the same
        // parity.
        for (k in chars.indices) {
          if (k % 2 == 0) {
            chars[k] = (chars[k].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[k].code) and 0xff
          } else {
            chars[k] = (chars[k].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[k].code) and 0xff
          }
        }
        // Interned and cached, so later calls with the same index skip decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
