/*
 * Tracks one guest's project session and reports its connect and disconnect to a guest session
 * handler and to lifecycle statistics. startSessionSetup must run first: it fills the shared
 * fields (client connection, connection, session id, handler) from the project's session service
 * and the join link data. startSession then notifies the handler off the UI thread and logs the
 * connect on the EDT. reportDisconnect later reads those same fields to compute a reason and a
 * duration, logs the disconnect and notifies the handler. Diagnostic messages come from a masked
 * string table that is unpacked when the class loads and unmasked lazily.
 */
package com.intellij.cwm.guest.lifecycle

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.guest.handler.GuestSessionHandler
import com.intellij.cwm.guest.handler.SessionIdHelper
import com.intellij.cwm.licensing.GuestJoinLinkData
import com.intellij.cwm.project.ProjectSessionService
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.withExponentialRetry
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.W.M.g
import com.intellij.platform.split.connection.W.M.p
import com.intellij.platform.split.connection.W.W.M.G
import com.intellij.platform.split.connection.W.Y
import com.intellij.platform.split.connection.W.r
import com.jetbrains.codeWithMe.W.a
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.s.Z
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.InvocationTargetException

/**
 * clientSession supplies the project and clientId used for every lookup below, and scope owns the
 * coroutines that deliver the notifications.
 */
@Suppress("MISSING_DEPENDENCY_SUPERCLASS", "MISSING_DEPENDENCY_CLASS_IN_EXPRESSION_TYPE")
class GuestSessionService(
  internal val clientSession: ClientProjectSession,
  private val scope: CoroutineScope
) : LifetimedService() {
  /**
   * State shared by every instance: the masked table, the cache of unmasked strings and the
   * logger.
   */
  companion object {
    // Masked string table, unpacked once when the class loads
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Has the same 17 slots as encodedStrings, so every slot computed in decodeString must fall in
     * 0..16.
     */
    private val decodedStrings = arrayOfNulls<String>(17)
    private val LOG = Logger.getInstance(GuestSessionService::class.java)

    /**
     * The resulting text is what the handler receives as the transport label.
     */
    private fun transportName(transportType: TransportType): String {
      return transportType.toString()
    }

    /**
     * Two blobs fill one array, and each call returns its next free slot.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(17)
      // The second call starts at the count the first returned, so its entries follow on without a
      // gap.
      var count = unpackChunks("", 14, 91, strings, 0)
      count = unpackChunks("", 71, 55, strings, count)
      return strings
    }

    // Each blob holds length-prefixed chunks, all masked with the blob's key
    private fun unpackChunks(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // Position starts at -1 because the loop increments it before reading. That lets the first
      // chunk begin at 0 and each later chunk begin just past its length character.
      var count = start
      var length = firstLength
      var position = -1
      // Example with firstLength 14: the first chunk is characters 0..13, character 14 holds the
      // next length, and the next chunk starts at 15.
      while (true) {
        position++
        val chars = blob.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask repeats every 7 characters within a chunk and is combined with the blob's
          // key. This gives each position its own xor value.
          val mask = when (i % 7) {
            0 -> 34
            1 -> 11
            2 -> 35
            3 -> 82
            4 -> 31
            5 -> 30
            else -> 79
          }
          // Xor with the same value is its own inverse, so this one pass unmasks the character.
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        // The chunk is stored interned, in the slot after the previous one.
        target[count++] = String(chars).intern()
        position += length
        // Ends once a chunk reaches the blob's end and returns the next free slot for the
        // following blob.
        if (position >= blob.length) {
          return count
        }
        // The character after a chunk gives the length of the next chunk through its code value,
        // not a digit.
        length = blob[position].code
      }
    }

    // Unmasks an entry of the string table on first use and caches it
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The caller's index, the key and a constant are xored, and the low 16 bits select the table
      // slot.
      val slot = (index xor key xor 0xfffff810.toInt()) and 0xffff
      // Each slot is unmasked at most once; later calls return the cached string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first character picks a shift from a 256-entry substitution
        // table. Any value not listed falls to the else branch.
        val shift = when (chars[0].code and 0xff) {
          0 -> 186
          1 -> 88
          2 -> 27
          3 -> 105
          4 -> 51
          5 -> 65
          6 -> 68
          7 -> 43
          8 -> 148
          9 -> 127
          10 -> 92
          11 -> 237
          12 -> 109
          13 -> 216
          14 -> 83
          15 -> 214
          16 -> 97
          17 -> 107
          18 -> 239
          19 -> 171
          20 -> 111
          21 -> 201
          22 -> 224
          23 -> 50
          24 -> 179
          25 -> 52
          26 -> 157
          27 -> 116
          28 -> 254
          29 -> 124
          30 -> 12
          31 -> 149
          32 -> 255
          33 -> 139
          34 -> 5
          35 -> 73
          36 -> 183
          37 -> 44
          38 -> 102
          39 -> 82
          40 -> 91
          41 -> 24
          42 -> 2
          43 -> 243
          44 -> 200
          45 -> 28
          46 -> 33
          47 -> 134
          48 -> 234
          49 -> 90
          50 -> 188
          51 -> 119
          52 -> 40
          53 -> 247
          54 -> 164
          55 -> 167
          56 -> 13
          57 -> 184
          58 -> 197
          59 -> 113
          60 -> 76
          61 -> 61
          62 -> 69
          63 -> 81
          64 -> 95
          65 -> 147
          66 -> 206
          67 -> 199
          68 -> 143
          69 -> 252
          70 -> 163
          71 -> 23
          72 -> 229
          73 -> 94
          74 -> 140
          75 -> 142
          76 -> 9
          77 -> 38
          78 -> 117
          79 -> 176
          80 -> 141
          81 -> 16
          82 -> 120
          83 -> 174
          84 -> 66
          85 -> 17
          86 -> 219
          87 -> 191
          88 -> 3
          89 -> 182
          90 -> 29
          91 -> 245
          92 -> 54
          93 -> 47
          94 -> 21
          95 -> 155
          96 -> 14
          97 -> 185
          98 -> 125
          99 -> 198
          100 -> 34
          101 -> 18
          102 -> 228
          103 -> 22
          104 -> 205
          105 -> 37
          106 -> 220
          107 -> 211
          108 -> 248
          109 -> 194
          110 -> 64
          111 -> 60
          112 -> 156
          113 -> 108
          114 -> 15
          115 -> 112
          116 -> 58
          117 -> 235
          118 -> 86
          119 -> 218
          120 -> 236
          121 -> 154
          122 -> 170
          123 -> 212
          124 -> 193
          125 -> 136
          126 -> 250
          127 -> 84
          128 -> 67
          129 -> 162
          130 -> 158
          131 -> 168
          132 -> 70
          133 -> 192
          134 -> 135
          135 -> 138
          136 -> 25
          137 -> 161
          138 -> 72
          139 -> 253
          140 -> 11
          141 -> 144
          142 -> 7
          143 -> 48
          144 -> 87
          145 -> 75
          146 -> 217
          147 -> 104
          148 -> 159
          149 -> 1
          150 -> 232
          151 -> 30
          152 -> 223
          153 -> 130
          154 -> 59
          155 -> 49
          156 -> 238
          157 -> 26
          158 -> 99
          159 -> 225
          160 -> 166
          161 -> 222
          162 -> 89
          163 -> 46
          164 -> 181
          165 -> 39
          166 -> 204
          167 -> 31
          168 -> 85
          169 -> 128
          170 -> 80
          171 -> 175
          172 -> 178
          173 -> 126
          174 -> 8
          175 -> 187
          176 -> 210
          177 -> 207
          178 -> 6
          179 -> 251
          180 -> 53
          181 -> 230
          182 -> 131
          183 -> 35
          184 -> 56
          185 -> 231
          186 -> 96
          187 -> 190
          188 -> 32
          189 -> 151
          190 -> 160
          191 -> 20
          192 -> 101
          193 -> 242
          194 -> 177
          195 -> 106
          196 -> 74
          197 -> 45
          198 -> 42
          199 -> 137
          200 -> 100
          201 -> 93
          202 -> 240
          203 -> 246
          204 -> 79
          205 -> 114
          206 -> 62
          207 -> 202
          208 -> 213
          209 -> 19
          210 -> 196
          211 -> 123
          212 -> 169
          213 -> 41
          214 -> 132
          215 -> 209
          216 -> 244
          217 -> 249
          218 -> 180
          219 -> 195
          220 -> 57
          221 -> 78
          222 -> 153
          223 -> 10
          224 -> 227
          225 -> 71
          226 -> 172
          227 -> 221
          228 -> 215
          229 -> 118
          230 -> 133
          231 -> 226
          232 -> 63
          233 -> 103
          234 -> 145
          235 -> 152
          236 -> 146
          237 -> 55
          238 -> 115
          239 -> 122
          240 -> 4
          241 -> 110
          242 -> 0
          243 -> 98
          244 -> 36
          245 -> 165
          246 -> 173
          247 -> 203
          248 -> 150
          249 -> 233
          250 -> 241
          251 -> 77
          252 -> 121
          253 -> 129
          254 -> 189
          else -> 208
        }
        // Seed xor key supplies two bytes: the low byte seeds the even-position key and the next
        // byte seeds the odd-position key.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        // The result wraps back into 0..255. For example, a low byte of 10 with a shift of 30
        // gives -20, which becomes 236.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions are unmasked with two separate running keys.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then xored with the character just
            // unmasked. For example, key 1 rotates to 32. Each output therefore depends on every
            // earlier character of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached interned, so repeated lookups return the same instance.
        decodedStrings[slot] = String(chars).intern()
      }
      // The slot is non-null here, because it was either already cached or filled just above.
      return decodedStrings[slot]!!
    }
  }

  // The timestamp source is resolved through a reflective lookup
  private val connectedAtMillis: Long = run {
    // The argument array and the reflective target are both obtained from p.d. The target is
    // invoked with a null receiver, so the call is static.
    val args = com.jetbrains.codeWithMe.model.p.d()
    val method = com.jetbrains.codeWithMe.model.p.d(8977376822688843725L, 52106014915866L)
    try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      // The exception is unwrapped so that callers see the target's own exception rather than the
      // reflection wrapper.
      throw e.targetException
    }
  }
  /**
   * This and the next two fields are set only by startSessionSetup. reportDisconnect dereferences
   * clientConnection with !!, so it must not run before setup.
   */
  private var clientConnection: Y? = null
  private var connection: G? = null
  /**
   * It is captured during setup. If it is still null at reportDisconnect, that method logs an
   * error and reports nothing.
   */
  private var sessionId: String? = null

  /**
   * It stays null unless the join link data is a GuestJoinLinkData. When it is null, both notify
   * methods log instead of calling it.
   */
  private var guestHandler: GuestSessionHandler? = null
  private var remoteId: Long? = null

  fun getConnection(): G? {
    return this.connection
  }

  /**
   * Replacing this value changes which connection handleDisconnect reports on.
   */
  fun setConnection(value: G?) {
    this.connection = value
  }

  fun startSession() {
    // Setup runs on the calling thread, so the fields are set before the coroutine reads them.
    val connectionManager = startSessionSetup()
    // handleConnect catches every Throwable, so the connect statistic below is logged even when
    // notifying the handler failed.
    scope.launch(Dispatchers.IO) {
      handleConnect(connectionManager)
      withContext(Dispatchers.EDT) {
        logGuestConnected()
      }
    }
  }

  /**
   * Returns the raw project session so that the caller can pass it to handleConnect or
   * awaitSession.
   */
  internal fun startSessionSetup(): Z {
    val connectionManager = ProjectSessionService.getInstance(clientSession.project).session
    // A ClassCastException is thrown here if the project session is not a Z.
    val clientCon = (connectionManager as Z).s().s(clientSession.clientId)
    val backendJoinLinkManager = BackendJoinLinkManager.getInstance(clientSession.project)
    // The session id is read now and reused at disconnect, so a later change in the manager does
    // not affect the disconnect report.
    sessionId = backendJoinLinkManager.currentSessionId
    clientConnection = clientCon.s().s()
    connection = clientConnection?.s()
    val joinLinkData = backendJoinLinkManager.joinLinkData
    // Any other join link type, or a null one, leaves the handler null.
    val w = (joinLinkData as? GuestJoinLinkData)?.sessionInfo()
    guestHandler = w?.sessionHandler()
    // A missing handler is logged as an error only outside source runs and integration tests.
    if (guestHandler == null && !PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
      LOG.error(decodeString(-1645190640 - -(-26675).toChar().code, 1645190640 - 14478, 50519050486223L.toInt()))
    }
    return connectionManager
  }

  /**
   * Same notification as startSession, but the caller awaits it, and no connect statistic is
   * logged.
   */
  internal suspend fun awaitSession(connectionManager: Z) = handleConnect(connectionManager)

  internal fun applyRemoteId(remoteId: Long) {
    this.remoteId = remoteId
  }

  fun reportDisconnect() {
    val connectionManager = ProjectSessionService.getInstance(clientSession.project).session
    // The reason string depends only on whether the connection's current value is an r. It is
    // passed on as disconnectReason despite the variable's name.
    val isTimeout = when (clientConnection!!.s().value) {
      is r -> {
        decodeString(-2007599190 - -(-31616).toChar().code, -2007599190 - -17392, 115613937239097L.toInt())
      }
      else -> {
        decodeString(-2007599190 - -(-31613).toChar().code, -2007599190 - -28978, 115613937239097L.toInt())
      }
    }
    // Reads a Long through the same reflective path used for connectedAtMillis.
    val args = com.jetbrains.codeWithMe.model.p.d()
    val method = com.jetbrains.codeWithMe.model.p.d(411317277176823534L, 115613937239097L)
    val now = try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Measured from construction of this service, not from handleConnect. For example, 125000 -
    // 5000 gives 120000 ms.
    val clientConnectionDurationInMillis = now - connectedAtMillis
    // The guest count is taken at report time, before the background work starts.
    val currentGuests = clientSession.project.service<ConnectionHandleHolder>().guestCount()
    val clientData = FollowMeManager.getInstance(clientSession.project).getUser(clientSession.clientId)
    val sessionId = sessionId
    // Without a session id, nothing is logged and the handler is not notified.
    if (sessionId == null) {
      LOG.error(decodeString(-2007599190 - -(-31614).toChar().code, -2007599190 - -18235, 115613937239097L.toInt()))
      return
    }
    // The statistic is logged before the handler is notified, inside a background child of scope.
    scope.launchChildBackground {
      logGuestDisconnected(clientConnectionDurationInMillis, currentGuests, clientData, sessionId)
      handleDisconnect(connectionManager as Z, clientConnectionDurationInMillis, isTimeout)
    }
  }

  internal fun logGuestConnected() {
    try {
      // Counts the project's guest-kind sessions as ClientSessionsManager reports them at this
      // moment.
      val currentHostProjectGuestCount =
        ClientSessionsManager.getProjectSessions(clientSession.project, ClientKind.GUEST).size
      val clientId = clientSession.clientId
      val permissionModel = CwmSharedPermissionManager.getInstance(clientSession.project).getClientPermissionModel(clientSession)
      val permissionDetails = permissionModel.toStatisticsData()
      // The id is read again from the manager instead of the cached field. A null here, or a null
      // connection, throws and is caught below.
      val sessionId = BackendJoinLinkManager.getInstance(clientSession.project).currentSessionId!!
      CodeWithMeLifecycleLogger.onCwmGuestConnected(sessionId, clientId, currentHostProjectGuestCount, permissionDetails, connection!!.s(), AppMode.isRemoteDevHost())
    }
    catch (e: Throwable) {
      // Every failure is only warned about, with the exception message appended.
      LOG.warn(decodeString(1167309420 + 11033, -1167309420 - -1303, 101969946221977L.toInt()) + e.message, e)
    }
  }

  internal fun logGuestDisconnected(
    clientConnectionDurationInMillis: Long,
    currentGuests: Int,
    user: RdUserModel,
    sessionId: String,
  ) {
    try {
      // Integer division truncates: 120000 ms gives 2 minutes, and 59999 ms gives 0.
      val clientConnectionDurationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()
      CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
        sessionId,
        ClientId(user.userId.clientIdValue),
        currentGuests,
        clientConnectionDurationInMinutes
      )
    }
    catch (e: Throwable) {
      LOG.warn(decodeString(-1961855760 - 14240, -1961855760 - 11121, 91119693055309L.toInt()) + e.message, e)
    }
  }

  /**
   * Exceptions that escape withExponentialRetry propagate to handleConnect, which turns them into
   * a warning.
   */
  private suspend fun notifyConnected(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) {
    if (guestHandler == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        LOG.error(decodeString(1257878790 + (-19906).toChar().code, 1257878790 + (-14745).toChar().code, 99620508507994L.toInt()))
      }
    }
    else {
      withExponentialRetry(2.0, 3) {
        guestHandler!!.onGuestConnected(transportName(transportType), clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)
      }
    }
  }

  /**
   * Exceptions that escape the retry propagate to handleDisconnect, which turns them into a
   * warning.
   */
  private suspend fun notifyDisconnected(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String,
    disconnectedUserSubject: String?,
  ) {
    if (guestHandler == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        LOG.error(decodeString(-1989511530 - -5364, 1989511530 - 20386, 98077567710101L.toInt()))
      }
    }
    else {
      withExponentialRetry(2.0, 3) {
        // The handler receives the reason before the install id, an order that differs from this
        // method's own parameter order.
        guestHandler!!.onGuestDisconnected(transportName(transportType), clientConnectionDurationInMillis, disconnectReason, clientAnonymizedInstallId, disconnectedClientMoniker, disconnectedUserSubject)
      }
    }
  }

  /**
   * The connection is looked up again through the manager instead of using the cached fields, so
   * it reflects the connection current at this moment.
   */
  private suspend fun handleConnect(connectionManager: Z) {
    try {
      val clientCon = connectionManager.s().s(clientSession.clientId)
      val currentConnection = clientCon.s().s()
      val con = currentConnection.s()
      // With no connection, the method logs an error and sends no notification.
      if (con == null) {
        LOG.error(decodeString(-1619894130 + -(-18607).toChar().code, 1619894130 + (-27444).toChar().code, 16923791085860L.toInt()))
        return
      }
      // Identity details are read only when the connection is a g whose value yields an a.
      // Otherwise guestId and userName stay null.
      val sessionConnection = currentConnection as? g
      val guestIdentity = sessionConnection?.s()?.let {
        (it as p).s()
      }
      val sourceIdentity = guestIdentity as? a
      val guestId = sourceIdentity?.let { SessionIdHelper.moniker(it) }
      val userName = sourceIdentity?.Y()

      // X() of the client data is passed as clientAnonymizedInstallId, and con.s() is passed as
      // the transport type.
      val clientData = connectionManager.s(con)
      notifyConnected(con.s(), clientData.X(), guestId, userName)
    }
    catch (e: Throwable) {
      // Every failure, including one from the handler after its retries, ends as a warning.
      LOG.warn(decodeString(-1619894130 + -(-18608).toChar().code, 1619894130 + (-27178).toChar().code, 16923791085860L.toInt()) + e.message, e)
    }
  }

  /**
   * Unlike handleConnect, this method uses the connection and clientConnection cached by setup, or
   * set through setConnection.
   */
  internal suspend fun handleDisconnect(connectionManager: Z, clientConnectionDurationInMillis: Long, disconnectReason: String) {
    try {
      // A null connection means setup never found one, or it was cleared through setConnection.
      // The method then logs an error and stops.
      val con = connection
      if (con == null) {
        LOG.error(decodeString(-760074930 - -9110, 760074930 - 19749, 11502682482930L.toInt()))
        return
      }
      // Same identity extraction as in handleConnect, but taken from the cached clientConnection.
      val sessionConnection = clientConnection as? g
      val guestIdentity = sessionConnection?.s()?.let {
        (it as p).s()
      }
      val sourceIdentity = guestIdentity as? a
      val guestId = sourceIdentity?.let { SessionIdHelper.moniker(it) }
      val userName = sourceIdentity?.Y()

      // The install id and transport type are derived exactly as in handleConnect, so both
      // notifications describe the same client.
      val clientData = connectionManager.s(con)
      notifyDisconnected(con.s(), clientData.X(), clientConnectionDurationInMillis, guestId, disconnectReason, userName)
    }
    catch (e: Throwable) {
      // Failures are only warned about, so reportDisconnect's coroutine completes normally.
      LOG.warn(decodeString(-760074930 - -9111, -760074930 - 9606, 11502682482930L.toInt()) + e.message, e)
    }
  }

}
