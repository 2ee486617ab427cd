/*
 * Keeps the registry of session users and the record of who follows whom. registerUser adds a user
 * model, a properties entry and a color bucket, and ties their removal to the given lifetime; that
 * removal also drops every follow link into or out of the user. myUsers is mirrored into
 * connectableUsers, and each entry's connected flag feeds the matching user's properties.
 * registerFollower collapses a two-step chain onto its end and reports this through
 * onFollowingRetargeted, and the query methods read the same followers map. Log and assertion
 * texts come from a companion table that is unpacked once and decoded lazily, one entry at a time.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

/**
 * Subclasses supply the thread check and the reaction to retargeting. The constructor lifetime
 * bounds the link from myUsers to myConnectableUsers.
 */
abstract class FollowMeManager(private val lifetime: Lifetime) {

  private var nextId = 0

  /**
   * This is the source map: entries are added only in registerUser and removed only when that
   * call's lifetime terminates.
   */
  private val myUsers: ViewableMap<ClientId, RdUserModel> = ViewableMap()
  private val myUserProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  /**
   * Each key is a follower and its value is the single user it follows, so a user follows at most
   * one other at a time.
   */
  private val myFollowers: ViewableMap<ClientId, ClientId> = ViewableMap()
  private val myConnectableUsers: ViewableMap<ClientId, ConnectableUser> = ViewableMap()
  val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)

  init {
    // Declared after the maps because Kotlin runs initializers in order, so moving this above them
    // would touch uninitialized fields. Each added user is wrapped with a connected property that
    // starts as true.
    myUsers.flowInto(lifetime, myConnectableUsers) { user -> ConnectableUser(user, Property(true)) }
  }

  /**
   * Kept as a list, not a set, so remove(colorBucket) drops one occurrence and a bucket shared by
   * two users stays occupied for the other.
   */
  private val occupiedColorBuckets: MutableList<Int> = ArrayList()

  val users: IViewableMap<ClientId, RdUserModel>
    get() = myUsers

  val connectableUsers: IViewableMap<ClientId, ConnectableUser>
    get() = myConnectableUsers

  /**
   * Rebuilt as a filtered copy on every read, so later connection changes do not show in a map
   * already obtained.
   */
  val connectedUsers: Map<ClientId, ConnectableUser>
    get() = myConnectableUsers.toMap().filter { it.value.connected.value }

  val userProperties: IViewableMap<RdUserId, RdUserProperties>
    get() = myUserProperties

  val followers: IViewableMap<ClientId, ClientId>
    get() = myFollowers

  protected abstract fun assertIsDispatchThread()

  protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

  protected fun initializeHostUser(lifetime: Lifetime) {
    registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
  }

  fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
    // The Long is truncated to its low 32 bits. Combined with each call's first key it selects a
    // table entry, and combined with the second key it sets that entry's decoding keys.
    val seed = 52590562437400L.toInt()
    assertIsDispatchThread()
    // The check runs only when JVM assertions are enabled; otherwise a duplicate registration
    // overwrites the earlier entries.
    assert(!users.containsKey(clientId)) {
      decryptString(1312141770 - (-26767).toChar().code, -1312141770 - -20920, seed) + clientId
    }
    // The choice takes the buckets already in use into account, and the result is recorded so
    // later users see it as taken.
    val colorBucket = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
    occupiedColorBuckets.add(colorBucket)

    val rdUserId = RdUserId(clientId.value)
    val rdUserProperties = RdUserProperties()
    // The view is set up before the user is inserted, so when flowInto adds the matching
    // connectable entry, its connected flag is piped into rdUserProperties until that entry goes
    // away.
    connectableUsers.view(lifetime) { connectableUserLifetime, entry ->
      if (entry.key.value == rdUserId.clientIdValue) {
        entry.value.connected.flowInto(connectableUserLifetime, rdUserProperties.connected)
      }
    }

    // The properties are stored before the user, so anything reacting to the new users entry can
    // already find them.
    myUserProperties[rdUserId] = rdUserProperties
    val rdUserModel = RdUserModel(rdUserId, userName, colorBucket)
    myUsers[clientId] = rdUserModel

    LOG.debug {
      decryptString(1312141770 - (-26766).toChar().code, 1312141770 - 30315, seed) +
      userName +
      decryptString(1312141770 - (-26769).toChar().code, 1312141770 - (-21639).toChar().code, seed) +
      clientId.value
    }

    // Cleanup runs when the caller's lifetime ends, not on any explicit unregister call.
    lifetime.onTermination {
      val terminationSeed = 96246964782592L.toInt()
      assertIsDispatchThread()
      assert(users.containsKey(clientId)) {
        decryptString(-1042661850 - -14130, 1042661850 - 16528, terminationSeed) + clientId.value
      }
      LOG.debug {
        decryptString(-1042661850 - -14133, 1042661850 - 1607, terminationSeed) +
        userName +
        decryptString(-1042661850 - -14132, -1042661850 - 9030, terminationSeed) +
        clientId.value
      }

      occupiedColorBuckets.remove(colorBucket)
      myUsers.remove(clientId)
      myUserProperties.remove(rdUserId)
      myFollowers.remove(clientId) // who

      // whom
      followers.toList().forEach { (who, whom) ->
        if (whom == clientId) {
          myFollowers.remove(who)
        }
      }
    }
  }

  /**
   * Throws IllegalStateException for an unknown id instead of returning null, so callers such as
   * registerFollower fail before changing any state.
   */
  fun getUser(clientId: ClientId): RdUserModel {
    val seed = 127134662307540L.toInt()
    assertIsDispatchThread()
    val user = users[clientId]
    if (user == null) {
      throw IllegalStateException(decryptString(664655970 - 31433, -664655970 - -(-16561).toChar().code, seed) + clientId)
    }
    return user
  }

  fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
    assertIsDispatchThread()
    return userProperties[rdUserId]
  }

  @Deprecated(message = "Do not use. To be removed after ClientId -> RdUserId")
  fun getUserProperties(clientId: ClientId): RdUserProperties {
    val seed = 33598675591200L.toInt()
    assertIsDispatchThread()
    val user = userProperties[RdUserId(clientId.value)]
    if (user == null) {
      throw IllegalStateException(decryptString(853527840 + (-31153).toChar().code, -853527840 - 25435, seed) + clientId)
    }
    return user
  }

  /**
   * Both ids must already be registered, because getUser throws otherwise.
   */
  fun registerFollower(who: ClientId, whom: ClientId) {
    val seed = 29214186168064L.toInt()
    assertIsDispatchThread()
    assert(who != whom) { decryptString(181400880 - 18664, 181400880 - 11242, seed) + who }
    val whoUser = getUser(who)
    val whomUser = getUser(whom)

    LOG.info(
      decryptString(181400880 - 18661, 181400880 - 22425, seed) + whoUser.name +
      decryptString(181400880 - 18662, -181400880 - -27473, seed) + who +
      decryptString(181400880 - 18651, -181400880 - -10880, seed) + whomUser.name +
      decryptString(181400880 - 18652, 181400880 - 16764, seed) + whom
    )

    // The old target is read before the write below. Example: B follows C and A asks to follow B;
    // transitiveFollowId is C, so A ends up mapped to C and the callback receives (C, A, B's
    // model).
    val transitiveFollowId = followers[whom]
    myFollowers[who] = whom
    // If whom follows nobody, or follows who itself (a mutual pair), the direct link is kept and
    // no callback fires.
    if (transitiveFollowId == null || transitiveFollowId == who) return

    myFollowers[who] = transitiveFollowId
    onFollowingRetargeted(transitiveFollowId, who, whomUser)
  }

  /**
   * Calling this for an unregistered id throws from getUser; for a registered user who follows
   * nobody, the remove is a no-op.
   */
  fun unregisterFollower(who: ClientId) {
    val seed = 98905813799L.toInt()
    assertIsDispatchThread()
    val whoUser = getUser(who)
    LOG.info(
      decryptString(-121632960 - -(-1743).toChar().code, 121501890 + (-2826).toChar().code, seed) + whoUser.name +
      decryptString(-121632960 - -(-1738).toChar().code, -121501890 + -(-6250).toChar().code, seed) + who +
      decryptString(-121632960 - -(-1737).toChar().code, -121501890 + -(-600).toChar().code, seed)
    )
    myFollowers.remove(who)
  }

  fun isHostFollowingClient(whom: ClientId): Boolean =
    isFollowing(ClientId.localId, whom)

  fun isClientFollowingHost(who: ClientId): Boolean =
    isFollowing(who, ClientId.localId)

  /**
   * This checks direct links only. After retargeting A from B to C, isFollowing(A, B) is false.
   */
  fun isFollowing(who: ClientId, whom: ClientId): Boolean =
    followers[who] == whom

  fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean =
    isFollowing(user1, user2) && isFollowing(user2, user1)

  fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean =
    isFollowing(ClientId.localId, client) && isFollowing(client, ClientId.localId)

  /**
   * A linear scan over all follow entries, returning the followers in the map's iteration order.
   */
  fun getFollowers(whom: ClientId): List<ClientId> =
    followers.entries.filter { (_, who) -> who == whom }.map { (who, _) -> who }.toList()

  fun getFollowersWithoutHost(whom: ClientId): List<ClientId> =
    getFollowers(whom).filter { it != ClientId.localId }.toList()

  companion object {
    // Must stay above decryptedStrings and every use, since companion initializers run in order.
    // Both arrays hold 33 slots and share indexes.
    private val encryptedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(33)
    private val LOG: Logger = Logger.getInstance(FollowMeManager::class.java)

    fun getInstance(project: Project): FollowMeManager = project.service()

    // Builds the encoded string table from two packed blobs of length-prefixed chunks.
    private fun unpackStrings(): Array<String?> {
      val table = arrayOfNulls<String>(33)
      // The returned count is the next free slot, so the second blob's chunks continue where the
      // first blob's end.
      val count = unpackChunks("", 8, 7, table, 0)
      unpackChunks("", 13, 94, table, count)
      return table
    }

    // Splits the blob into chunks, each chunk after the first prefixed by its length, and stores them in the table.
    private fun unpackChunks(blob: String, firstChunkLength: Int, key: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var chunkLength = firstChunkLength
      var position = 0
      while (true) {
        // The first chunk's length comes from the argument, and each later length is the code of
        // the character right after the previous chunk.
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        for (i in chars.indices) {
          // The per-character mask repeats every 7 positions; for example index 8 uses the mask
          // for 8 % 7 = 1, which is 59.
          chars[i] = (chars[i].code xor (key xor chunkMask(i))).toChar()
        }
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position >= blob.length) return count
        chunkLength = blob[position].code
        position++
      }
    }

    // Supplies the position-dependent part of the key used by unpackChunks.
    private fun chunkMask(index: Int): Int = when (index % 7) {
      0 -> 86
      1 -> 59
      2 -> 67
      3 -> 109
      4 -> 100
      5 -> 63
      else -> 92
    }

    // Decodes and caches the table entry selected by the given keys.
    private fun decryptString(key1: Int, key2: Int, seed: Int): String {
      // The index keeps only the low 16 bits of key1 mixed with the seed and a constant, and it
      // addresses both the packed table and the cache.
      val index = (key1 xor seed xor 0xfffff345.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val offset = cipherOffset(chars[0].code and 0xff)
        val mixed = key2 xor seed
        // Subtracting the offset can go negative and is wrapped back into 0..255. For example, a
        // low byte of 10 with an offset of 30 gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character, its key is rotated right by 3 within 8 bits and mixed with the
            // decoded character. Each output therefore depends on every earlier character of the
            // same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    // Maps the first character's low byte to an offset; only 255 falls through to else, because
    // the argument is already masked to 0..255.
    private fun cipherOffset(value: Int): Int = when (value) {
      0 -> 166; 1 -> 121; 2 -> 68; 3 -> 24; 4 -> 55; 5 -> 183; 6 -> 5; 7 -> 1; 8 -> 217; 9 -> 184
      10 -> 192; 11 -> 82; 12 -> 253; 13 -> 237; 14 -> 252; 15 -> 189; 16 -> 31; 17 -> 177; 18 -> 101; 19 -> 47
      20 -> 106; 21 -> 3; 22 -> 239; 23 -> 98; 24 -> 87; 25 -> 13; 26 -> 153; 27 -> 238; 28 -> 199; 29 -> 116
      30 -> 223; 31 -> 179; 32 -> 2; 33 -> 57; 34 -> 160; 35 -> 61; 36 -> 76; 37 -> 208; 38 -> 211; 39 -> 45
      40 -> 102; 41 -> 139; 42 -> 18; 43 -> 131; 44 -> 230; 45 -> 141; 46 -> 164; 47 -> 207; 48 -> 157; 49 -> 117
      50 -> 124; 51 -> 14; 52 -> 33; 53 -> 248; 54 -> 86; 55 -> 172; 56 -> 113; 57 -> 43; 58 -> 250; 59 -> 60
      60 -> 216; 61 -> 34; 62 -> 38; 63 -> 127; 64 -> 35; 65 -> 231; 66 -> 4; 67 -> 9; 68 -> 95; 69 -> 111
      70 -> 7; 71 -> 74; 72 -> 65; 73 -> 234; 74 -> 94; 75 -> 58; 76 -> 115; 77 -> 46; 78 -> 163; 79 -> 42
      80 -> 155; 81 -> 249; 82 -> 16; 83 -> 126; 84 -> 170; 85 -> 105; 86 -> 169; 87 -> 99; 88 -> 138; 89 -> 227
      90 -> 185; 91 -> 174; 92 -> 152; 93 -> 200; 94 -> 44; 95 -> 154; 96 -> 162; 97 -> 23; 98 -> 191; 99 -> 70
      100 -> 225; 101 -> 213; 102 -> 194; 103 -> 140; 104 -> 218; 105 -> 236; 106 -> 178; 107 -> 92; 108 -> 156; 109 -> 233
      110 -> 144; 111 -> 251; 112 -> 241; 113 -> 29; 114 -> 51; 115 -> 201; 116 -> 151; 117 -> 32; 118 -> 123; 119 -> 173
      120 -> 108; 121 -> 195; 122 -> 54; 123 -> 143; 124 -> 180; 125 -> 224; 126 -> 119; 127 -> 196; 128 -> 198; 129 -> 149
      130 -> 188; 131 -> 159; 132 -> 135; 133 -> 71; 134 -> 175; 135 -> 109; 136 -> 30; 137 -> 36; 138 -> 186; 139 -> 129
      140 -> 97; 141 -> 244; 142 -> 89; 143 -> 197; 144 -> 125; 145 -> 204; 146 -> 226; 147 -> 146; 148 -> 150; 149 -> 73
      150 -> 142; 151 -> 206; 152 -> 50; 153 -> 41; 154 -> 6; 155 -> 110; 156 -> 11; 157 -> 26; 158 -> 56; 159 -> 181
      160 -> 219; 161 -> 132; 162 -> 221; 163 -> 214; 164 -> 220; 165 -> 167; 166 -> 137; 167 -> 52; 168 -> 62; 169 -> 27
      170 -> 63; 171 -> 229; 172 -> 202; 173 -> 222; 174 -> 182; 175 -> 165; 176 -> 17; 177 -> 0; 178 -> 20; 179 -> 190
      180 -> 187; 181 -> 133; 182 -> 118; 183 -> 84; 184 -> 75; 185 -> 49; 186 -> 228; 187 -> 134; 188 -> 28; 189 -> 147
      190 -> 255; 191 -> 88; 192 -> 232; 193 -> 120; 194 -> 8; 195 -> 96; 196 -> 145; 197 -> 37; 198 -> 112; 199 -> 128
      200 -> 205; 201 -> 212; 202 -> 103; 203 -> 203; 204 -> 83; 205 -> 246; 206 -> 48; 207 -> 209; 208 -> 93; 209 -> 247
      210 -> 136; 211 -> 59; 212 -> 90; 213 -> 79; 214 -> 176; 215 -> 77; 216 -> 193; 217 -> 114; 218 -> 66; 219 -> 148
      220 -> 161; 221 -> 245; 222 -> 215; 223 -> 19; 224 -> 64; 225 -> 210; 226 -> 254; 227 -> 40; 228 -> 12; 229 -> 10
      230 -> 69; 231 -> 104; 232 -> 171; 233 -> 25; 234 -> 39; 235 -> 240; 236 -> 243; 237 -> 78; 238 -> 15; 239 -> 21
      240 -> 72; 241 -> 130; 242 -> 158; 243 -> 100; 244 -> 107; 245 -> 168; 246 -> 67; 247 -> 22; 248 -> 235; 249 -> 122
      250 -> 81; 251 -> 91; 252 -> 53; 253 -> 80; 254 -> 242
      else -> 85
    }
  }
}
