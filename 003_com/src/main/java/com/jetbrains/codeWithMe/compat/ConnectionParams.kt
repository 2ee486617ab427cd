/*
 * A serializable value type holding one required string and five optional ones. equals and
 * hashCode compare and fold all six fields. toString builds its text from labels that the
 * companion unpacks from packed tables in its init block and then decodes and caches on first use.
 * The static write method sends the fields to a kotlinx CompositeEncoder by element index, and
 * leaves out null optional fields unless the encoder asks for defaults.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Only primary is required; the other five default to null, and write treats that null as the
 * default value it may omit.
 */
@Serializable
public data class ConnectionParams public constructor(
  val primary: String,
  val secondary: String? = null,
  val tertiary: String? = null,
  val quaternary: String? = null,
  val quinary: String? = null,
  val senary: String? = null,
) {
  /**
   * Six labels from decode are joined with the field values; a null optional field appears as the
   * text "null" through Kotlin string concatenation. Each call passes its own selector and seed
   * plus the shared salt.
   */
  public override fun toString(): kotlin.String {
    // toInt keeps only the low 32 bits of the Long.
    val salt = 118356408819987L.toInt()
    return decode(4980660 - 6520, 4980660 - 32190, salt) +
    primary +
    decode(4980660 - 6519, -4980660 - -12233, salt) +
    secondary +
    decode(4980660 - 6522, -4980660 - -24635, salt) +
    tertiary +
    decode(4980660 - 6521, 4980660 - 31773, salt) +
    quaternary +
    decode(4980660 - 6524, -4980660 - -29883, salt) +
    quinary +
    decode(4980660 - 6523, 4980660 - 5520, salt) +
    senary +
     "" 
  }

  /**
   * Folds the same six fields that equals compares, with multiplier 31 and 0 for null. Example:
   * primary "a" (hash 97) with all others null gives 97 * 31^5 = 2777027647, which wraps to
   * -1517939649 as an Int.
   */
  public override fun hashCode(): kotlin.Int {
    var result = primary.hashCode()
    result = 31 * result + (secondary?.hashCode() ?: 0)
    result = 31 * result + (tertiary?.hashCode() ?: 0)
    result = 31 * result + (quaternary?.hashCode() ?: 0)
    result = 31 * result + (quinary?.hashCode() ?: 0)
    result = 31 * result + (senary?.hashCode() ?: 0)
    return result
  }

  /**
   * The identity check is a shortcut; == on the nullable fields treats two nulls as equal.
   */
  public override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is ConnectionParams) return false
    if (primary != other.primary) return false
    if (secondary != other.secondary) return false
    if (tertiary != other.tertiary) return false
    if (quaternary != other.quaternary) return false
    if (quinary != other.quinary) return false
    if (senary != other.senary) return false
    return true
  }

  companion object {
    /**
     * Filled once in init with 11 unpacked entries, indexed by getStringKey.
     */
    private val encodedStrings: Array<String?>

    /**
     * Cache of decode results with the same 11 slots; each slot stays null until its first lookup.
     */
    private val decodedStrings: Array<String?>

    init {
      // i runs across both blobs, so the chunks of the second blob land right after those of the
      // first.
      val ss = arrayOfNulls<String>(11)
      var i = 0
      // Each packed blob is a run of chunks; the first chunk length is fixed, every later one
      // is read from the char right after the previous chunk.
      for ((packed, firstLength, key) in listOf(Triple("", 9, 32), Triple("", 6, 113))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          var index = 0
          do {
            // The mask cycles every 7 chars, so char 7 reuses the mask of char 0. The XOR actually
            // applied is key xor mask; for example, key 32 at index 0 gives 32 xor 85 = 117.
            val mask = when (index % 7) {
              0 -> 85
              1 -> 113
              2 -> 104
              3 -> 16
              4 -> 108
              5 -> 107
              else -> 43
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
            index++
          } while (index < chars.size)
          // Each unmasked chunk fills the next slot in order.
          ss[i++] = String(chars).intern()
          start += length
          // The last chunk has no length char after it, so the loop ends as soon as start reaches
          // the end of the blob.
          if (start >= packed.length) break
          // The length char is consumed here, and start++ skips past it so it never becomes part
          // of a chunk.
          length = packed[start].code
          start++
        }
      }
      encodedStrings = ss
      decodedStrings = arrayOfNulls(11)
    }

    private fun getStringKey(
      selector: Int,
      salt: Int,
    ): Int {
      // Keeps the low 16 bits of selector xor salt xor the constant. Callers must pick selectors
      // whose result falls in 0..10, or the array access in decode throws.
      return (selector xor salt xor 0xffff872d.toInt()) and 0xffff
    }

    // Decodes the string picked by selector and salt once and caches it
    private fun decode(
      selector: Int,
      seed: Int,
      salt: Int,
    ): kotlin.String {
      val stringKey = getStringKey(selector, salt)
      // The decoding below runs at most once per slot; later calls return the cached string.
      if (decodedStrings[stringKey] == null) {
        val toDecode = encodedStrings[stringKey]!!.toCharArray()
        // The low byte of the first encoded char picks one of 256 table values, which offsets both
        // lane keys.
        val magic = when (toDecode[0].code and 0xff) {
          0 -> 182
          1 -> 95
          2 -> 163
          3 -> 204
          4 -> 252
          5 -> 106
          6 -> 127
          7 -> 93
          8 -> 59
          9 -> 210
          10 -> 255
          11 -> 102
          12 -> 31
          13 -> 222
          14 -> 231
          15 -> 241
          16 -> 148
          17 -> 160
          18 -> 141
          19 -> 156
          20 -> 63
          21 -> 69
          22 -> 60
          23 -> 71
          24 -> 14
          25 -> 145
          26 -> 42
          27 -> 128
          28 -> 118
          29 -> 248
          30 -> 81
          31 -> 206
          32 -> 21
          33 -> 187
          34 -> 221
          35 -> 240
          36 -> 98
          37 -> 56
          38 -> 113
          39 -> 214
          40 -> 242
          41 -> 146
          42 -> 96
          43 -> 166
          44 -> 217
          45 -> 52
          46 -> 198
          47 -> 46
          48 -> 30
          49 -> 170
          50 -> 238
          51 -> 27
          52 -> 234
          53 -> 134
          54 -> 80
          55 -> 107
          56 -> 129
          57 -> 181
          58 -> 53
          59 -> 176
          60 -> 225
          61 -> 115
          62 -> 37
          63 -> 22
          64 -> 201
          65 -> 83
          66 -> 103
          67 -> 94
          68 -> 4
          69 -> 153
          70 -> 253
          71 -> 79
          72 -> 194
          73 -> 77
          74 -> 193
          75 -> 105
          76 -> 116
          77 -> 207
          78 -> 164
          79 -> 8
          80 -> 15
          81 -> 149
          82 -> 68
          83 -> 162
          84 -> 209
          85 -> 58
          86 -> 137
          87 -> 112
          88 -> 92
          89 -> 73
          90 -> 72
          91 -> 175
          92 -> 82
          93 -> 97
          94 -> 5
          95 -> 205
          96 -> 178
          97 -> 179
          98 -> 70
          99 -> 168
          100 -> 236
          101 -> 131
          102 -> 41
          103 -> 219
          104 -> 126
          105 -> 101
          106 -> 38
          107 -> 211
          108 -> 230
          109 -> 157
          110 -> 121
          111 -> 138
          112 -> 224
          113 -> 61
          114 -> 62
          115 -> 135
          116 -> 12
          117 -> 218
          118 -> 233
          119 -> 104
          120 -> 0
          121 -> 215
          122 -> 123
          123 -> 213
          124 -> 228
          125 -> 108
          126 -> 144
          127 -> 140
          128 -> 36
          129 -> 13
          130 -> 180
          131 -> 20
          132 -> 185
          133 -> 165
          134 -> 39
          135 -> 183
          136 -> 89
          137 -> 142
          138 -> 220
          139 -> 190
          140 -> 99
          141 -> 139
          142 -> 74
          143 -> 203
          144 -> 136
          145 -> 199
          146 -> 117
          147 -> 29
          148 -> 120
          149 -> 49
          150 -> 171
          151 -> 10
          152 -> 125
          153 -> 133
          154 -> 132
          155 -> 55
          156 -> 33
          157 -> 200
          158 -> 6
          159 -> 111
          160 -> 232
          161 -> 7
          162 -> 109
          163 -> 223
          164 -> 48
          165 -> 169
          166 -> 196
          167 -> 251
          168 -> 119
          169 -> 239
          170 -> 186
          171 -> 50
          172 -> 189
          173 -> 100
          174 -> 237
          175 -> 154
          176 -> 250
          177 -> 26
          178 -> 51
          179 -> 40
          180 -> 44
          181 -> 43
          182 -> 158
          183 -> 35
          184 -> 244
          185 -> 226
          186 -> 114
          187 -> 174
          188 -> 91
          189 -> 86
          190 -> 254
          191 -> 227
          192 -> 245
          193 -> 47
          194 -> 16
          195 -> 188
          196 -> 78
          197 -> 247
          198 -> 229
          199 -> 150
          200 -> 1
          201 -> 173
          202 -> 197
          203 -> 235
          204 -> 28
          205 -> 65
          206 -> 191
          207 -> 143
          208 -> 152
          209 -> 32
          210 -> 202
          211 -> 246
          212 -> 130
          213 -> 76
          214 -> 195
          215 -> 9
          216 -> 25
          217 -> 17
          218 -> 208
          219 -> 161
          220 -> 66
          221 -> 23
          222 -> 172
          223 -> 184
          224 -> 110
          225 -> 64
          226 -> 155
          227 -> 90
          228 -> 212
          229 -> 75
          230 -> 84
          231 -> 124
          232 -> 87
          233 -> 54
          234 -> 192
          235 -> 177
          236 -> 2
          237 -> 67
          238 -> 147
          239 -> 85
          240 -> 45
          241 -> 216
          242 -> 159
          243 -> 34
          244 -> 57
          245 -> 3
          246 -> 19
          247 -> 249
          248 -> 167
          249 -> 151
          250 -> 243
          251 -> 18
          252 -> 11
          253 -> 122
          254 -> 88
          else -> 24
        }
        // The even-lane key starts from the low byte of seed xor salt and the odd-lane key from
        // the next byte, each minus magic. Adding 256 wraps a negative start back into 0..255; for
        // example, a byte of 10 with a magic of 20 gives 246.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - magic
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - magic
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate keys. After each char, its lane key is rotated left
        // by 5 within 8 bits (0x01 becomes 0x20) and XORed with the decoded char. Each key
        // therefore depends on every earlier output in its lane, so the chars must be processed in
        // order from the start.
        for (i in toDecode.indices) {
          if (i % 2 == 0) {
            toDecode[i] = (toDecode[i].code xor evenKey).toChar()
            evenKey = ((evenKey shl 5) or (evenKey ushr 3)) and 0xff
            evenKey = (evenKey xor toDecode[i].code) and 0xff
          }
          else {
            toDecode[i] = (toDecode[i].code xor oddKey).toChar()
            oddKey = ((oddKey shl 5) or (oddKey ushr 3)) and 0xff
            oddKey = (oddKey xor toDecode[i].code) and 0xff
          }
        }
        // The interned result replaces the null slot, so later calls skip decoding.
        decodedStrings[stringKey] = String(toDecode).intern()
      }
      return decodedStrings[stringKey]!!
    }

    /**
     * Writes the fields by element index 0 to 5, which must match the order of the descriptor.
     */
    @kotlin.jvm.JvmStatic()
    public fun write(
      self: ConnectionParams,
      output: CompositeEncoder,
      serialDesc: SerialDescriptor,
    ) {
      // primary has no default, so it is always encoded.
      output.encodeStringElement(serialDesc, 0.toInt(), (self.primary))
      // A null optional field is skipped when shouldEncodeElementDefault returns false. A non-null
      // value is always written, even when the encoder skips defaults.
      if (output.shouldEncodeElementDefault(serialDesc, 1) || self.secondary != null) {
        output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.secondary)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 2) || self.tertiary != null) {
        output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.tertiary)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 3) || self.quaternary != null) {
        output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.quaternary)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 4) || self.quinary != null) {
        output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.quinary)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 5) || self.senary != null) {
        output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.senary)
      }
    }
  }
}
