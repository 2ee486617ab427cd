/*
 * Keeps the frontend's view of session users in step with a shared reactive UserModel and sends
 * follow, jump and stop requests back through that model. bindWithModel must run before any other
 * member that reads the model: it stores the model and subscribes to users, followers, the follow
 * target, incoming requests and retarget events, all under serviceLifetime. The outgoing request
 * methods fire inside UserRequestFollowingCookie.using, and the incoming request handlers return
 * early while UserRequestFollowingCookie.isLocalChange is true. Log and error texts come from a
 * companion table of stored strings that are decoded on first use and cached.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

class ThinClientUserManager(project: Project) : UserManager(project) {

  /**
   * Set only in bindWithModel; reading it earlier throws UninitializedPropertyAccessException
   * under Kotlin's lateinit rules.
   */
  private lateinit var model: UserModel

  /**
   * True only when this frontend process is not the controller.
   */
  override val cwmActionsAllowed: Boolean
    get() = !FrontendProcessInfo.isController

  /**
   * Subscriptions are registered in this order, and sessionEnabledProperty is switched on last, so
   * the session is not reported as enabled before its handlers exist.
   */
  internal fun bindWithModel(userModel: UserModel) {
    model = userModel
    // A connectable user with no userProperties entry at the moment the view fires is skipped, and
    // this callback does not wire it up later.
    connectableUsers.view(serviceLifetime) { connectableUserLt, _, connectableUser ->
      val properties = model.userProperties[connectableUser.user.userId] ?: return@view
      // The connected flag is mirrored only for the lifetime of that connectable user's entry.
      properties.connected.flowInto(connectableUserLt, connectableUser.connected)
    }
    // Each model user is registered under its own entry lifetime, with a copy whose name has been
    // sanitized, not the model object itself.
    model.users.view(serviceLifetime) { lt, _, rdUserModel ->
      registerUser(lt, rdUserModel.sanitizeUser())
    }
    // A follower id that is missing from users stops the handler with IllegalStateException; found
    // followers are added once each and tied to the entry lifetime.
    model.followers.view(serviceLifetime) { lt, _, userId ->
      val key = 67437060659128L.toInt()
      val user = model.users[userId]
                 ?: error(decryptString(1779144180 + 3788, 1779144180 + 9057, key) + userId +
                          decryptString(1779144180 + 3819, -1779144180 - 21199, key))
      logger.debug {
        decryptString(1779144180 + 3818, -1779144180 - 25292, key) + user.userId.clientIdValue +
        decryptString(1779144180 + 3817, 1779144180 - 1816, key) + user.name
      }
      followersList.addUnique(lt, user)
    }
    // A null id means following has stopped, and leadProperty becomes null.
    model.follow.advise(serviceLifetime) { userId ->
      val key = 120451709130079L.toInt()
      if (userId == null) {
        logger.debug { decryptString(-648665430 - 16495, -648665430 + -(-30051).toChar().code, key) }
      }
      else {
        logger.debug { decryptString(-648665430 - 16494, 648665430 + (-30074).toChar().code, key) + userId }
      }
      // An id that is absent from users also leaves leadProperty null.
      leadProperty.value = userId?.let { model.users[it] }
    }

    // Requests that arrive while isLocalChange is set are ignored; any other request must name a
    // known user or the handler throws.
    model.followingRequest.advise(serviceLifetime) { request ->
      if (UserRequestFollowingCookie.isLocalChange) {
        return@advise
      }

      val key = 97480344045654L.toInt()
      val user = model.users[request.userId]
                 ?: error(decryptString(1766299320 + 9343, 1766299320 + 10186, key) + request.userId +
                          decryptString(1766299320 + 9342, 1766299320 + 10934, key))
      logger.debug {
        decryptString(1766299320 + 9345, -1766299320 - -3412, key) + user.userId.clientIdValue +
        decryptString(1766299320 + 9344, -1766299320 - 388, key) + user.name
      }
      // startFollowing runs only from the notification callback, after the user has accepted.
      UserNotifications.askForFollowOtherUser(project, user, request.force) {
        startFollowing(user)
      }
    }

    // A stop request must name the local user (me), or the handler throws; if nothing is being
    // followed, it does nothing further.
    model.stopFollowingRequest.advise(serviceLifetime) { userId ->
      if (UserRequestFollowingCookie.isLocalChange) {
        return@advise
      }

      val key = 78874785139418L.toInt()
      if (me.value?.userId != userId) {
        error(decryptString(2005764210 - (-28996).toChar().code, 2005764210 - (-29675).toChar().code, key))
      }

      // stopFollowing runs before the notification is shown, so the notification appears only
      // after the follow target has been cleared.
      if (lead.value != null) {
        logger.debug { decryptString(2005764210 - (-28991).toChar().code, -2005764210 - -(-19034).toChar().code, key) }
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    // Only shows a notification; this handler changes no follow state.
    model.followingRetarget.advise(serviceLifetime) { retarget ->
      UserNotifications.showFollowingRetargetNotification(project, retarget.fromUser, retarget.toUser)
    }
    // Deferred through invokeLater, so the flag flips on a later application event, after this
    // method has returned.
    application.invokeLater { sessionEnabledProperty.set(true) }
  }

  /**
   * Builds a new RdUserModel with the same id and colour bucket, and with every match of the
   * disallowed-character regex removed from the name; the receiver itself is not changed.
   */
  private fun RdUserModel.sanitizeUser(): RdUserModel {
    val sanitizedName = RdConstants.notAllowedNameCharactersRegex.replace(name, "")
    return RdUserModel(userId, sanitizedName, colorBucket)
  }

  /**
   * Only fires the id on the model's jumpTo signal; this class does not act on the jump.
   */
  override fun jumpTo(user: RdUserModel) {
    logger.debug { decryptString(-1049084280 - -7230, 1049084280 - 8783, 61958149138868L.toInt()) + user.userId }
    model.jumpTo.fire(user.userId)
  }

  /**
   * Finds the user's key by a linear scan comparing values with ==; if no entry matches, follow is
   * set to null, which has the same effect as stopping.
   */
  override fun startFollowing(user: RdUserModel) {
    this.model.follow.value = model.users.entries.firstOrNull { it.value == user }?.key
    // Takes a snapshot of lead.value once follow has been assigned.
    recentLead = Property(lead.value)
  }

  override fun stopFollowing() {
    // The snapshot is taken before follow is cleared, so recentLead keeps the user that was being
    // followed just before stopping.
    val oldlead = Property(lead.value)
    model.follow.value = null
    recentLead = oldlead
  }

  /**
   * Firing inside the cookie marks the change as local, and the followingRequest handler checks
   * that mark before acting.
   */
  override fun requestFollowing(user: RdUserModel, force: Boolean) {
    UserRequestFollowingCookie.using {
      model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
    }
  }

  override fun requestStopFollowing(user: RdUserModel) {
    UserRequestFollowingCookie.using {
      model.stopFollowingRequest.fire(user.userId)
    }
  }

  /**
   * Both lookups return null when the map has no entry for the id.
   */
  override fun getUserById(id: RdUserId): RdUserModel? = model.users[id]

  override fun getUserProperties(user: RdUserModel): RdUserProperties? = model.userProperties[user.userId]

  /**
   * A kick action, preceded by a separator, is appended only when an unattended-host session
   * exists and the target user is not the host; otherwise the base actions are returned unchanged.
   */
  override fun createUserActions(user: RdUserModel): List<AnAction> {

    val session = ThinClientUnattendedHostControlHost.getInstance().session.value?.model?.session?.value

    if (session == null || user.isHost) {
      return super.createUserActions(user)
    }

    return super.createUserActions(user) + listOf(Separator(), createKickAction(session, user))
  }

  companion object {
    /**
     * Built once, when the companion is initialised; decryptString reads slots from it.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache with one slot for each entry in the stored table; a slot outside 0..30 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private val decryptedStrings = arrayOfNulls<String>(31)
    private val logger = Logger.getInstance(ThinClientUserManager::class.java)

    // Each blob is a run of chunks; the char after a chunk holds the length of the next one.
    private fun unpackStrings(): Array<String?> {
      val result = arrayOfNulls<String>(31)
      var count = 0
      // Each triple holds a blob, the length of its first chunk and a blob-wide key; chunks from
      // both blobs fill result in order.
      for ((blob, firstLength, blobKey) in listOf(Triple("", 7, 32), Triple("", 8, 125))) {
        var chunkLength = firstLength
        var pos = -1
        while (true) {
          // Steps past the length character. For example, with a first length of 7 the first
          // string is chars 0..6, char 7 holds the next length n, and the next string is chars
          // 8..7+n.
          pos++
          val chars = blob.substring(pos, pos + chunkLength).toCharArray()
          for (j in chars.indices) {
            // The per-character key is the blob key xor chunkKey(j % 7), so it repeats every seven
            // characters within a chunk.
            chars[j] = (chars[j].code xor (blobKey xor chunkKey(j % 7))).toChar()
          }
          result[count++] = String(chars).intern()
          pos += chunkLength
          // The loop ends when the position reaches the end of the blob; otherwise the character
          // at pos gives the next chunk's length.
          if (pos >= blob.length) break
          chunkLength = blob[pos].code
        }
      }
      return result
    }

    /**
     * Only positions 0..6 reach this function, because the caller passes j % 7.
     */
    private fun chunkKey(position: Int): Int = when (position) {
      0 -> 96
      1 -> 33
      2 -> 117
      3 -> 65
      4 -> 61
      5 -> 123
      else -> 59
    }

    // Decodes a stored string on first use and caches the result.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of id xor key xor 0x3377, so each caller's id and key must
      // together give 0..30.
      val slot = (id xor key xor 0x3377) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first stored char, passed through substitute, gives an offset that
        // is subtracted from both running keys.
        val offset = substitute(chars[0].code and 0xff)
        val mixed = seed xor key
        // Even-indexed and odd-indexed chars use separate running keys, taken from the low byte
        // and the second byte of seed xor key; each is wrapped back into 0..255.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // After each char is decoded, its key is rotated right by 3 within 8 bits and xored
            // with the decoded char, so each char depends on the previous char of the same parity.
            // For example, key 9 rotates to 33, then 33 xor c, masked to 8 bits.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Cached once; later calls for the same slot return the same interned instance without
        // decoding again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * Maps each value 0..254 through the table; because the caller masks its input to 0..255, the
     * else branch is reached only for 255.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 203
      1 -> 148
      2 -> 111
      3 -> 218
      4 -> 30
      5 -> 138
      6 -> 177
      7 -> 85
      8 -> 214
      9 -> 190
      10 -> 216
      11 -> 235
      12 -> 183
      13 -> 195
      14 -> 247
      15 -> 174
      16 -> 135
      17 -> 151
      18 -> 194
      19 -> 60
      20 -> 126
      21 -> 41
      22 -> 221
      23 -> 66
      24 -> 37
      25 -> 110
      26 -> 227
      27 -> 125
      28 -> 128
      29 -> 170
      30 -> 144
      31 -> 186
      32 -> 82
      33 -> 45
      34 -> 87
      35 -> 5
      36 -> 13
      37 -> 220
      38 -> 169
      39 -> 35
      40 -> 211
      41 -> 250
      42 -> 3
      43 -> 212
      44 -> 31
      45 -> 8
      46 -> 67
      47 -> 75
      48 -> 39
      49 -> 83
      50 -> 121
      51 -> 188
      52 -> 107
      53 -> 117
      54 -> 95
      55 -> 234
      56 -> 243
      57 -> 181
      58 -> 255
      59 -> 244
      60 -> 142
      61 -> 176
      62 -> 159
      63 -> 76
      64 -> 57
      65 -> 2
      66 -> 252
      67 -> 196
      68 -> 149
      69 -> 249
      70 -> 167
      71 -> 115
      72 -> 160
      73 -> 184
      74 -> 89
      75 -> 225
      76 -> 29
      77 -> 52
      78 -> 209
      79 -> 230
      80 -> 36
      81 -> 9
      82 -> 27
      83 -> 98
      84 -> 191
      85 -> 232
      86 -> 189
      87 -> 129
      88 -> 21
      89 -> 15
      90 -> 193
      91 -> 201
      92 -> 140
      93 -> 100
      94 -> 168
      95 -> 54
      96 -> 16
      97 -> 251
      98 -> 241
      99 -> 88
      100 -> 47
      101 -> 99
      102 -> 20
      103 -> 208
      104 -> 53
      105 -> 130
      106 -> 173
      107 -> 64
      108 -> 70
      109 -> 28
      110 -> 161
      111 -> 246
      112 -> 143
      113 -> 245
      114 -> 119
      115 -> 172
      116 -> 86
      117 -> 253
      118 -> 23
      119 -> 62
      120 -> 69
      121 -> 116
      122 -> 17
      123 -> 108
      124 -> 103
      125 -> 153
      126 -> 109
      127 -> 73
      128 -> 222
      129 -> 226
      130 -> 133
      131 -> 155
      132 -> 198
      133 -> 224
      134 -> 25
      135 -> 166
      136 -> 4
      137 -> 120
      138 -> 178
      139 -> 162
      140 -> 248
      141 -> 122
      142 -> 56
      143 -> 6
      144 -> 146
      145 -> 242
      146 -> 38
      147 -> 202
      148 -> 164
      149 -> 141
      150 -> 79
      151 -> 104
      152 -> 215
      153 -> 51
      154 -> 192
      155 -> 55
      156 -> 71
      157 -> 137
      158 -> 240
      159 -> 93
      160 -> 171
      161 -> 217
      162 -> 200
      163 -> 180
      164 -> 219
      165 -> 213
      166 -> 77
      167 -> 26
      168 -> 74
      169 -> 158
      170 -> 154
      171 -> 179
      172 -> 78
      173 -> 127
      174 -> 239
      175 -> 22
      176 -> 254
      177 -> 43
      178 -> 96
      179 -> 44
      180 -> 165
      181 -> 187
      182 -> 223
      183 -> 136
      184 -> 90
      185 -> 145
      186 -> 131
      187 -> 24
      188 -> 46
      189 -> 7
      190 -> 0
      191 -> 139
      192 -> 152
      193 -> 102
      194 -> 236
      195 -> 123
      196 -> 106
      197 -> 49
      198 -> 204
      199 -> 156
      200 -> 42
      201 -> 12
      202 -> 105
      203 -> 147
      204 -> 50
      205 -> 207
      206 -> 32
      207 -> 10
      208 -> 97
      209 -> 229
      210 -> 92
      211 -> 19
      212 -> 199
      213 -> 58
      214 -> 40
      215 -> 11
      216 -> 163
      217 -> 61
      218 -> 237
      219 -> 72
      220 -> 68
      221 -> 205
      222 -> 150
      223 -> 124
      224 -> 84
      225 -> 210
      226 -> 233
      227 -> 118
      228 -> 114
      229 -> 65
      230 -> 34
      231 -> 48
      232 -> 113
      233 -> 80
      234 -> 157
      235 -> 182
      236 -> 231
      237 -> 91
      238 -> 197
      239 -> 206
      240 -> 63
      241 -> 18
      242 -> 112
      243 -> 81
      244 -> 59
      245 -> 134
      246 -> 228
      247 -> 14
      248 -> 185
      249 -> 1
      250 -> 33
      251 -> 238
      252 -> 101
      253 -> 175
      254 -> 94
      else -> 132
    }
  }
}
