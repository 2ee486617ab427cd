/*
 * Decides which ToolWindowExtractorMode the backend uses for a tool window id in a given client
 * project session. getBackendToolWindowMode tries several sources in a fixed order and falls back
 * to getDefaultMode. getDefaultMode, isSafeToolWindow, getForcedMode and
 * getSupportedToolWindowsList compare ids against, or look up, strings returned by decryptString.
 * decryptString decodes entries of a table that init fills once and caches each result in a
 * parallel array, so every lookup depends on init having run first.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {
  /**
   * Holds the packed strings written by init; decryptString reads it by slot, and a null entry at
   * a slot it reaches makes the !! there throw.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Per-slot cache of decoded strings with the same size; each slot is decoded at most once, and
   * later calls return the cached value.
   */
  private val decryptedStrings: Array<String?>

  init {
    // Both unpack calls write into this 25-slot array; the second starts at the count returned by
    // the first, so its segments follow the first call's without overlap.
    val unpacked = arrayOfNulls<String>(25)
    val count = unpackStrings("", 7, 127, unpacked, 0)
    unpackStrings("", 49, 69, unpacked, count)
    encryptedStrings = unpacked
    decryptedStrings = arrayOfNulls(25)
  }

  /**
   * Resolves the mode by trying sources in priority order, where the first that yields a mode
   * wins: a null id gives DISABLE, then a registry override, then the extractor found for the id,
   * then the first matching ToolWindowExtractorEP, then a ViewModelToolWindowFactory giving
   * PER_CLIENT, and finally getDefaultMode.
   */
  fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {

    var mode: ToolWindowExtractorMode? = null
    if (id == null) {
      mode = ToolWindowExtractorMode.DISABLE
    }
    else {
      mode = getForcedMode(id)
      if (mode == null) {
        val extractor = findViewModelExtractor(id, session)
        if (extractor != null) {
          mode = extractor.mode
        }
        else {
          // Only the first extension with an equal id counts, so later registrations for the same
          // id are ignored.
          val ep = ToolWindowExtractorEP.EP_NAME.findFirstSafe { epCandidate -> epCandidate.id == id }
          if (ep != null) {
            mode = ep.mode
          }
          else {
            val factory = findToolWindowFactory(id)
            if (factory is ViewModelToolWindowFactory) {
              mode = ToolWindowExtractorMode.PER_CLIENT
            }
            else {
              mode = getDefaultMode(id, session)
            }
          }
        }
      }
    }

    // This filter applies to every source, registry overrides included: a controller session gets
    // DISABLE in place of any mode whose isUnsupported() is true, while other sessions get the
    // mode unchanged.
    if (session.isController()) {
      if (mode!!.isUnsupported()) {
        return ToolWindowExtractorMode.DISABLE
      }
    }
    return mode!!
  }

  /**
   * Compares the id against stored names in a fixed order, and the first match decides. The first
   * six checks apply to any session; the rest depend on whether the application-level session, not
   * the project session, is controller.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
    // toInt keeps only the low 32 bits of the literal; every decryptString call here passes this
    // same salt because it feeds into both the slot and the keys.
    val salt = 31643624342019L.toInt()
    if (decryptString(1694735100 - 57576, 1694735100 - 46846, salt) == id)
      return ToolWindowExtractorMode.MIRROR
    if (decryptString(1694735100 - 57573, -1694604030 - 61922, salt) == id)
      return ToolWindowExtractorMode.MIRROR
    if (decryptString(1694735100 - 57574, 1694735100 - 56214, salt) == id)
      return ToolWindowExtractorMode.MIRROR
    if (decryptString(1694735100 - 57579, -1694604030 - 63859, salt) == id)
      return ToolWindowExtractorMode.MIRROR
    if (decryptString(1694735100 - 57580, -1694735100 + 42130, salt) == id)
      return ToolWindowExtractorMode.FALLBACK
    if (decryptString(1694735100 - 57577, -1694735100 + 54588, salt) == id)
      return ToolWindowExtractorMode.DISABLE
    val appSession = session.appSession
    if (appSession.isController()) {
      if (decryptString(1694735100 - 57578, -1694735100 + 49697, salt) == id) {
        // For this id a registry flag selects PROJECTOR_INSTANCING; without the flag the result is
        // PER_CLIENT.
        if (Registry.`is`(decryptString(1694735100 - 57567, -1694604030 - 65024, salt))) return ToolWindowExtractorMode.PROJECTOR_INSTANCING
        return ToolWindowExtractorMode.PER_CLIENT
      }
      if (decryptString(1694735100 - 57568, 1694735100 - 64634, salt) == id) {
        // When the flag is on, nothing is returned here and the id continues to the later checks.
        if (!Registry.`is`(decryptString(1694735100 - 57565, -1694735100 + 63042, salt))) return ToolWindowExtractorMode.MIRROR
      }
      if (decryptString(1694735100 - 57566, -1694735100 + 63508, salt) == id) {
        // Returns FALLBACK only when useLuxDebugger is false for the app session; otherwise the
        // checks continue.
        if (!BackendDebuggerHost.useLuxDebugger(appSession))
          return ToolWindowExtractorMode.FALLBACK
      }
      if (decryptString(1694735100 - 57571, 1694735100 - 64708, salt) == id) return if (Registry.`is`(decryptString(1694735100 - 57572, -1694735100 + 44453, salt))) ToolWindowExtractorMode.PROJECTOR_INSTANCING
      else ToolWindowExtractorMode.FALLBACK
      // Every id not matched above gets this mode for controller app sessions, so the checks below
      // are reached only by non-controller app sessions.
      return ToolWindowExtractorMode.PROJECTOR_STEALING
    }
    if (decryptString(1694735100 - 57569, -1694735100 + 51396, salt) == id) {
      // With the flag off, this id goes on to the remaining checks and, if none matches, to
      // UNSUPPORTED.
      if (Registry.`is`(decryptString(1694735100 - 57570, 1694735100 - 55382, salt))) return ToolWindowExtractorMode.MIRROR
    }
    if (decryptString(1694735100 - 57591, 1694604030 + 59969, salt) == id) return ToolWindowExtractorMode.MIRROR
    if (decryptString(1694735100 - 57592, 1694604030 + 59023, salt) == id) return ToolWindowExtractorMode.PER_CLIENT
    if (decryptString(1694735100 - 57589, 1694735100 - 43562, salt) == id) return ToolWindowExtractorMode.PER_CLIENT
    return ToolWindowExtractorMode.UNSUPPORTED
  }

  /**
   * Returns true only on exact, case-sensitive equality with one of two stored names; it reads no
   * registry value or session.
   */
  fun isSafeToolWindow(id: String): Boolean {
    val salt = 126528988879082L.toInt()
    return decryptString(747623280 + 19837, 747623280 + 18420, salt) == id || (decryptString(747623280 + 19832, -747623280 - 17329, salt) == id)
  }

  /**
   * Reads a registry string of ';'-separated "id=MODE" entries. Example: for "A =
   * MIRROR;B=bogus;B=FALLBACK" and id "B", the second entry's valueOf throws and is logged, and
   * the third entry returns FALLBACK; for id "C" the result is null.
   */
  private fun getForcedMode(id: String) : ToolWindowExtractorMode? {
    val salt = 122309578412716L.toInt()
    val forcedModesString = Registry.stringValue(decryptString(-1794741510 + 32693, 1794741510 - 29393, salt))
    if (forcedModesString.isEmpty()) return null
    val entries = forcedModesString.split(';')
    for (entry in entries) {
      // limit = 2 keeps any further '=' inside the mode part, which then fails valueOf; entries
      // with no '=' are skipped.
      val parts = entry.split('=', limit = 2)
      if (parts.size != 2) continue
      val parsedId = parts[0].trim()
      val parsedMode = parts[1].trim()
      // Entry ids are trimmed but the argument is not, and the comparison is case-sensitive.
      if (id != parsedId) continue
      try {
        return ToolWindowExtractorMode.valueOf(parsedMode)
      }
      catch (e: IllegalArgumentException) {
        // A bad mode name only logs a warning and the loop moves on, so a misspelt override yields
        // a later matching entry or null rather than an exception.
        val log = Logger.getInstance(BackendToolWindowModeProvider::class.java)
        log.warn(e)
      }
    }
    return null
  }

  /**
   * Two platforms detected through PlatformUtils receive the same message, since both calls pass
   * identical arguments; every other platform gets a second message key.
   */
  fun getSupportedToolWindowsList() : String {
    val salt = 65170383803100L.toInt()
    if (PlatformUtils.isCLion()) return SplitBackendBundle.message(decryptString(1449896340 + 33097, -1449896340 - 53450, salt))
    if (PlatformUtils.isAppCode()) return SplitBackendBundle.message(decryptString(1449896340 + 33097, -1449896340 - 53450, salt))
    return SplitBackendBundle.message(decryptString(1449896340 + 33086, 1449896340 + 38564, salt))
  }

  // Splits a blob of length-prefixed segments and unmasks each segment with the given key.
  private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
    // The method returns the index after the last slot written, which lets a caller append further
    // segments.
    var count = start
    var length = firstLength
    // Starts at -1 so the first increment reaches index 0; on later passes the increment steps
    // past the length character at position.
    var position = -1
    while (true) {
      position++
      val chars = blob.substring(position, position + length).toCharArray()
      var j = 0
      do {
        // The mask cycles through seven values by position within the segment and is combined with
        // the call's key before the xor.
        val mask = when (j % 7) {
          0 -> 67
          1 -> 93
          2 -> 16
          3 -> 73
          4 -> 53
          5 -> 107
          else -> 34
        }
        chars[j] = (chars[j].code xor (key xor mask)).toChar()
        j++
      } while (j < chars.size)
      target[count++] = String(chars).intern()
      position += length
      // Stops once position reaches the end; otherwise the code of the character at position gives
      // the next segment's length.
      if (position >= blob.length) return count
      length = blob[position].code
    }
  }

  // Decrypts and caches the string stored in the slot selected by index and salt.
  private fun decryptString(index: Int, seed: Int, salt: Int): String {
    // Only the low 16 bits of index xor salt xor the constant choose the slot, and the result must
    // fall inside the 25-entry tables.
    val slot = (index xor salt xor 0xffffb816.toInt()) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first stored character selects key0 from this fixed table.
      val key0 = when ((chars[0].code and 255)) {
          0 -> 205
          1 -> 213
          2 -> 93
          3 -> 175
          4 -> 98
          5 -> 200
          6 -> 114
          7 -> 109
          8 -> 236
          9 -> 138
          10 -> 65
          11 -> 204
          12 -> 227
          13 -> 148
          14 -> 64
          15 -> 210
          16 -> 188
          17 -> 51
          18 -> 182
          19 -> 61
          20 -> 82
          21 -> 97
          22 -> 8
          23 -> 24
          24 -> 211
          25 -> 68
          26 -> 164
          27 -> 234
          28 -> 37
          29 -> 5
          30 -> 67
          31 -> 77
          32 -> 26
          33 -> 147
          34 -> 154
          35 -> 155
          36 -> 187
          37 -> 239
          38 -> 171
          39 -> 88
          40 -> 36
          41 -> 142
          42 -> 226
          43 -> 253
          44 -> 145
          45 -> 47
          46 -> 71
          47 -> 81
          48 -> 191
          49 -> 223
          50 -> 79
          51 -> 113
          52 -> 3
          53 -> 238
          54 -> 181
          55 -> 207
          56 -> 161
          57 -> 202
          58 -> 217
          59 -> 240
          60 -> 251
          61 -> 39
          62 -> 168
          63 -> 58
          64 -> 11
          65 -> 33
          66 -> 0
          67 -> 153
          68 -> 105
          69 -> 91
          70 -> 219
          71 -> 198
          72 -> 108
          73 -> 70
          74 -> 149
          75 -> 112
          76 -> 17
          77 -> 35
          78 -> 1
          79 -> 107
          80 -> 167
          81 -> 246
          82 -> 12
          83 -> 83
          84 -> 137
          85 -> 134
          86 -> 244
          87 -> 193
          88 -> 173
          89 -> 143
          90 -> 44
          91 -> 84
          92 -> 40
          93 -> 49
          94 -> 104
          95 -> 56
          96 -> 69
          97 -> 23
          98 -> 52
          99 -> 80
          100 -> 230
          101 -> 96
          102 -> 159
          103 -> 139
          104 -> 41
          105 -> 7
          106 -> 222
          107 -> 144
          108 -> 126
          109 -> 158
          110 -> 151
          111 -> 86
          112 -> 206
          113 -> 2
          114 -> 136
          115 -> 214
          116 -> 42
          117 -> 66
          118 -> 194
          119 -> 180
          120 -> 89
          121 -> 177
          122 -> 190
          123 -> 63
          124 -> 152
          125 -> 133
          126 -> 28
          127 -> 123
          128 -> 43
          129 -> 87
          130 -> 129
          131 -> 140
          132 -> 201
          133 -> 192
          134 -> 176
          135 -> 119
          136 -> 228
          137 -> 111
          138 -> 118
          139 -> 242
          140 -> 218
          141 -> 90
          142 -> 162
          143 -> 27
          144 -> 62
          145 -> 186
          146 -> 38
          147 -> 254
          148 -> 55
          149 -> 117
          150 -> 127
          151 -> 103
          152 -> 31
          153 -> 76
          154 -> 22
          155 -> 241
          156 -> 57
          157 -> 124
          158 -> 247
          159 -> 106
          160 -> 216
          161 -> 75
          162 -> 212
          163 -> 78
          164 -> 178
          165 -> 156
          166 -> 165
          167 -> 100
          168 -> 215
          169 -> 102
          170 -> 185
          171 -> 135
          172 -> 249
          173 -> 72
          174 -> 150
          175 -> 170
          176 -> 10
          177 -> 13
          178 -> 53
          179 -> 237
          180 -> 54
          181 -> 209
          182 -> 120
          183 -> 73
          184 -> 99
          185 -> 197
          186 -> 255
          187 -> 45
          188 -> 15
          189 -> 128
          190 -> 132
          191 -> 48
          192 -> 157
          193 -> 18
          194 -> 189
          195 -> 9
          196 -> 174
          197 -> 245
          198 -> 221
          199 -> 121
          200 -> 131
          201 -> 59
          202 -> 16
          203 -> 25
          204 -> 195
          205 -> 94
          206 -> 46
          207 -> 95
          208 -> 248
          209 -> 235
          210 -> 196
          211 -> 184
          212 -> 163
          213 -> 60
          214 -> 231
          215 -> 183
          216 -> 6
          217 -> 74
          218 -> 203
          219 -> 232
          220 -> 199
          221 -> 146
          222 -> 229
          223 -> 122
          224 -> 14
          225 -> 243
          226 -> 32
          227 -> 208
          228 -> 252
          229 -> 115
          230 -> 160
          231 -> 224
          232 -> 85
          233 -> 130
          234 -> 50
          235 -> 220
          236 -> 169
          237 -> 225
          238 -> 20
          239 -> 101
          240 -> 21
          241 -> 30
          242 -> 19
          243 -> 250
          244 -> 233
          245 -> 166
          246 -> 92
          247 -> 110
          248 -> 179
          249 -> 125
          250 -> 34
          251 -> 116
          252 -> 141
          253 -> 4
          254 -> 29
          else -> 172
      }
      // seed and salt combine into two byte keys: the low byte for even positions and the next
      // byte for odd ones, each reduced by key0 and wrapped into 0..255. Example: a low byte of 10
      // and a key0 of 205 give 10 - 205 = -195, plus 256 = 61.
      val mixed = seed xor salt
      var evenKey = (mixed and 0xff) - key0
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - key0
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // After each character is decoded, its key is rotated right by three bits within a byte
          // and xored with the decoded character. Each key therefore depends on all earlier
          // decoded characters of the same parity, so decoding has to run front to back.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The cache makes later calls for this slot skip decoding; callers compare with Kotlin ==,
      // which checks content, so interning affects only identity.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
