/*
 * Prepares and launches the unattended remote-development host. premain runs early: it settles the
 * new-UI choice and switches unattended mode on. start runs later: it applies initial settings,
 * parses the bind address and port, records restart arguments and brings the host up, printing its
 * direct link. The needsToStoreNewUiInStart flag carries premain's decision into start, so premain
 * must run first for that step to happen. All log messages, option texts and reflective arguments
 * come from a string table that is unpacked when the object initialises and decrypted per entry on
 * first use. Reflective calls unwrap InvocationTargetException so callers see the underlying
 * exception.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ArgPacker
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.ports.PortSetting
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import java.util.concurrent.CancellationException

object UnattendedStarterUtil {
  // Encrypted string table; entries are decoded on first use by decryptString
  private val encryptedStrings: Array<String?> = unpackStrings()
  /**
   * Cache parallel to encryptedStrings: slot i holds the decrypted, interned form of entry i once
   * decryptString has produced it, and stays null until then.
   */
  private val decryptedStrings = arrayOfNulls<String>(32)
  private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)

  @JvmField
  internal var needsToStoreNewUiInStart: Boolean = false

  internal fun premain() {
    val key = 40767022723884L
    // The property value is read through a method resolved at runtime
    val propertyArgs = ArgPacker.packArgs(decryptString(806866920 - 10635, 806866920 + 628, key.toInt()))
    val propertyReader = ArgPacker.resolveMethod(8199164307994949160L, key)
    // Unwrapping the reflective wrapper rethrows the reader's own exception, so a failure here
    // looks like a direct call failing rather than a reflection error.
    val propertyValue = try {
      propertyReader.invoke(null, *propertyArgs) as String?
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Three outcomes: an explicit boolean from the property wins; with no parsable value, an
    // existing entry under the config directory yields null (leave the UI as is); otherwise the
    // new UI defaults to true.
    val useNewUI =
      UnattendedModeManagerImpl.toBooleanWithNumerics(propertyValue).let { value ->
        if (value != null) {
          logger.info(decryptString(806866920 - 10636, -806866920 - 1532, key.toInt()) + value +
                      decryptString(806866920 - 10633, 806866920 - 6075, key.toInt()))
          value
        }
        else {
          val configDir = PathManager.getConfigDir().resolve(decryptString(806866920 - 10634, 806866920 - 11552, key.toInt()))
          // The entry only needs to exist; its contents are never read here.
          if (Files.exists(configDir)) {
            null
          }
          else {
            logger.info(decryptString(806866920 - 10640, -806866920 - -4750, key.toInt()))
            true
          }
        }
      }
    // The override is applied only when a decision was made and it differs from the current UI
    // state, so a matching or undecided value changes nothing and leaves the flag false.
    if (useNewUI != null && useNewUI != ExperimentalUI.isNewUI()) {
      NewUiValue.overrideNewUiForOneRemDevSession(useNewUI)
      needsToStoreNewUiInStart = true
    }

    // Unattended mode is switched on whether or not the UI was overridden.
    UnattendedModeManagerImpl.getInstance().setUnattendedMode(true)
  }

  /**
   * Applies settings through one reflectively resolved method, each call passing two decrypted
   * strings. The first pair is applied only when shouldTrustAllProjects is set; the other two
   * pairs are always applied, in this order. The method is resolved anew before each call.
   */
  private fun setupInitialConfiguration() {
    val key = 79745307184907L
    logger.info(decryptString(-649451850 - -(-19514).toChar().code, 649451850 - 30261, key.toInt()))

    // Each setting is applied through a method resolved at runtime
    if (UnattendedModeManagerImpl.shouldTrustAllProjects) {
      // Any exception thrown by the setter is unwrapped and propagates, so the remaining settings
      // are skipped.
      val trustArgs = ArgPacker.packArgs(decryptString(-649451850 - -(-19513).toChar().code, 649451850 - 31728, key.toInt()),
                                         decryptString(-649451850 - -(-19524).toChar().code, 649451850 - 22980, key.toInt()))
      val trustSetter = ArgPacker.resolveMethod(742956396083740488L, key)
      try {
        trustSetter.invoke(null, *trustArgs)
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }
    val firstArgs = ArgPacker.packArgs(decryptString(-649451850 - -(-19523).toChar().code, 649451850 - (-31026).toChar().code, key.toInt()),
                                       decryptString(-649451850 - -(-19526).toChar().code, 649451850 - 24886, key.toInt()))
    val firstSetter = ArgPacker.resolveMethod(742956396083740488L, key)
    try {
      firstSetter.invoke(null, *firstArgs)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val secondArgs = ArgPacker.packArgs(decryptString(-649451850 - -(-19525).toChar().code, 649451850 - (-12499).toChar().code, key.toInt()),
                                        decryptString(-649451850 - -(-19520).toChar().code, -649451850 - -(-30176).toChar().code, key.toInt()))
    val secondSetter = ArgPacker.resolveMethod(742956396083740488L, key)
    try {
      secondSetter.invoke(null, *secondArgs)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * Returns what is left of args after the common remote-dev options are removed. Because parsing
   * stops at the first unrecognized token, that token and everything after it are kept as they
   * are, including any known options that follow it.
   */
  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val cliOptions = buildCommonRemoteModeCliOptions()
    val parser = DefaultParser()
    val parse = parser.parse(cliOptions, args.toTypedArray(), true)
    return parse.args
  }

  /**
   * Starts the unattended mode.
   * Parses command line arguments to determine the port and the bind address.
   */
  internal suspend fun start(
    defaultPort: PortSetting,
    args: List<String>,
    overrideOptionSet: Options? = null
  ) {
    val key = 95598708684716L
    // Without a display, the icon manager is activated explicitly before anything that may need
    // icons runs.
    if (application.isHeadlessEnvironment) {
      IconManager.activate(null)
    }
    // Settings and the install-path check run before argument parsing, so a failure in either
    // stops start before any port or address is used.
    setupInitialConfiguration()
    CustomInstallPathHelper.checkPath()

    // Only when premain changed the UI: the stored step runs on the EDT with any modality, so it
    // is not held back by an open modal dialog.
    if (needsToStoreNewUiInStart) {
      withContext(Dispatchers.EDT + ModalityState.any().asContextElement(), UnattendedStarterUtilStartClosure2())
    }

    // With a caller-supplied option set, parsing is strict and commons-cli rejects an unrecognized
    // option. With the common set, parsing stops at the first unknown token instead.
    val allowUnknownArguments = overrideOptionSet == null
    val cliOptions = overrideOptionSet ?: buildCommonRemoteModeCliOptions()
    val parser = DefaultParser()
    val commandLine = parser.parse(cliOptions, args.toTypedArray(), allowUnknownArguments)

    // A non-numeric -p value throws NumberFormatException from toInt. Without -p, the caller's
    // default port setting is used unchanged.
    val port = commandLine.getOptionValue('p')?.let {
      FixedPortSetting(it.toInt())
    } ?: defaultPort

    // InetAddress.getByName may perform a DNS lookup and throws if the host cannot be resolved.
    // Without -l, address is null.
    val address = commandLine.getOptionValue('l')?.let {
      InetAddress.getByName(it)
    }

    // The restart argument list starts with a fixed first entry. The address pair is added before
    // the port pair, each as a flag string followed by the value given on this command line, so a
    // restart reuses the same bind settings.
    val argsForRestart = mutableListOf(
      decryptString(-1326559470 + -(-21435).toChar().code, 1326559470 + (-31621).toChar().code, key.toInt()),
    )
    commandLine.getOptionValue('l')?.let {
      argsForRestart.addAll(
        listOf(
          decryptString(-1326559470 + -(-21434).toChar().code, -1326559470 + -(-13662).toChar().code, key.toInt()),
          it
        )
      )
    }
    commandLine.getOptionValue('p')?.let {
      argsForRestart.addAll(
        listOf(decryptString(-1326559470 + -(-21437).toChar().code, 1326559470 + (-19467).toChar().code, key.toInt()), it)
      )
    }
    Restarter.setMainAppArgs(argsForRestart)

    val tr = TelemetryManager.getTracer(RDCT)
    val span = tr.spanBuilder(decryptString(-1326559470 + -(-21436).toChar().code, 1326559470 + (-23734).toChar().code, key.toInt())).startSpan()
    try {
      // The span is current while the host initialises, so spans started inside initUnattendedMode
      // become its children.
      span.makeCurrent().use {
        UnattendedModeManagerImpl.getInstance().initUnattendedMode(address, port)
        // The non-null assertion throws if no direct link exists after initialisation; that error
        // is recorded on the span below.
        val directLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!
        val linkMessage = decryptString(-1326559470 + -(-21433).toChar().code, 1326559470 + (-28504).toChar().code, key.toInt()) + directLink
        // The link goes to standard output as well as the log, so whoever launched the process can
        // read it from the console.
        println(linkMessage)
        logger.info(decryptString(-1326559470 + -(-21432).toChar().code, -1326559470 - 24506, key.toInt()) + directLink)
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown without marking the span as failed, so a cancelled start does not
      // count as an error in telemetry.
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // The span is ended on every path: success, cancellation or failure.
      span.end()
    }
  }

  /**
   * Builds a fresh Options on each call with two long-only options, each taking one argument. Both
   * start and stripRemoteDevArguments rely on this set.
   */
  internal fun buildCommonRemoteModeCliOptions(): Options {
    val key = 74409500558310L
    return Options().apply {
      addOption(
        Option.builder("")
          .longOpt(decryptString(807784410 + (-14668).toChar().code, -807915480 - -(-586).toChar().code, key.toInt()))
          .desc(decryptString(807784410 + (-14669).toChar().code, 807915480 - (-2412).toChar().code, key.toInt()))
          .hasArg()
          .argName(decryptString(807784410 + (-14670).toChar().code, -807915480 - -(-8775).toChar().code, key.toInt()))
          .build())
      addOption(
        Option.builder("")
          .longOpt(decryptString(807784410 + (-14671).toChar().code, 807784410 + (-3057).toChar().code, key.toInt()))
          .desc(decryptString(807784410 + (-14672).toChar().code, -807784410 + -(-2512).toChar().code, key.toInt()))
          .hasArg()
          .argName(decryptString(807784410 + (-14673).toChar().code, 807784410 + (-9486).toChar().code, key.toInt()))
          .build())
    }
  }

  // Splits the two packed blocks into length-prefixed segments and decodes each of them
  private fun unpackStrings(): Array<String?> {
    // A single counter runs across both blocks, so entries from the second block follow those of
    // the first in the shared 32-slot table.
    val unpacked = arrayOfNulls<String>(32)
    var count = 0
    // Each triple is a packed block, the length of its first segment and the seed for
    // decodeSegment.
    for ((packed, firstLength, seed) in listOf(Triple("", 25, 14), Triple("", 4, 107))) {
      var length = firstLength
      var position = 0
      while (true) {
        unpacked[count++] = decodeSegment(packed.substring(position, position + length), seed)
        position += length
        if (position >= packed.length) break
        // Segments after the first are length-prefixed: the char at the current position gives the
        // next segment's length, and the segment begins just after it.
        length = packed[position].code
        position++
      }
    }
    return unpacked
  }

  /**
   * XORs each char with seed xor a mask that repeats every 7 positions. For example, with seed 14
   * at index 9, 9 % 7 = 2 selects mask 57, and 14 xor 57 = 55 is applied. The decoded string is
   * interned.
   */
  private fun decodeSegment(segment: String, seed: Int): String {
    val chars = segment.toCharArray()
    var index = 0
    do {
      val mask = when (index % 7) {
        0 -> 19
        1 -> 1
        2 -> 57
        3 -> 105
        4 -> 12
        5 -> 88
        else -> 98
      }
      chars[index] = (chars[index].code xor (seed xor mask)).toChar()
      index++
    }
    while (chars.size > index)
    return String(chars).intern()
  }

  // Decodes an entry of the encrypted string table and caches the result
  private fun decryptString(selector: Int, seed: Int, key: Int): String {
    // The selector, mixed with the caller's key and a constant, is reduced to 16 bits to pick the
    // table slot. The same selector and key therefore always reach the same cached entry.
    val index = (selector xor key xor 0xffffd571.toInt()) and 0xffff
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first stored char picks a base value from this table. That base is
      // subtracted from both key bytes below.
      val base = when (chars[0].code and 0xff) {
        0 -> 170
        1 -> 40
        2 -> 218
        3 -> 240
        4 -> 102
        5 -> 8
        6 -> 42
        7 -> 190
        8 -> 77
        9 -> 200
        10 -> 150
        11 -> 238
        12 -> 181
        13 -> 253
        14 -> 211
        15 -> 111
        16 -> 130
        17 -> 142
        18 -> 223
        19 -> 153
        20 -> 33
        21 -> 110
        22 -> 52
        23 -> 227
        24 -> 96
        25 -> 147
        26 -> 117
        27 -> 74
        28 -> 7
        29 -> 47
        30 -> 31
        31 -> 81
        32 -> 161
        33 -> 193
        34 -> 197
        35 -> 127
        36 -> 141
        37 -> 45
        38 -> 59
        39 -> 104
        40 -> 151
        41 -> 242
        42 -> 123
        43 -> 214
        44 -> 180
        45 -> 17
        46 -> 124
        47 -> 105
        48 -> 3
        49 -> 254
        50 -> 246
        51 -> 165
        52 -> 221
        53 -> 22
        54 -> 249
        55 -> 19
        56 -> 159
        57 -> 166
        58 -> 75
        59 -> 29
        60 -> 106
        61 -> 90
        62 -> 28
        63 -> 89
        64 -> 189
        65 -> 93
        66 -> 131
        67 -> 70
        68 -> 35
        69 -> 252
        70 -> 46
        71 -> 129
        72 -> 54
        73 -> 255
        74 -> 16
        75 -> 157
        76 -> 209
        77 -> 185
        78 -> 138
        79 -> 167
        80 -> 114
        81 -> 51
        82 -> 135
        83 -> 215
        84 -> 177
        85 -> 192
        86 -> 212
        87 -> 178
        88 -> 220
        89 -> 112
        90 -> 194
        91 -> 191
        92 -> 85
        93 -> 20
        94 -> 92
        95 -> 49
        96 -> 60
        97 -> 184
        98 -> 174
        99 -> 116
        100 -> 97
        101 -> 15
        102 -> 64
        103 -> 18
        104 -> 57
        105 -> 201
        106 -> 61
        107 -> 134
        108 -> 204
        109 -> 50
        110 -> 76
        111 -> 143
        112 -> 188
        113 -> 128
        114 -> 10
        115 -> 83
        116 -> 26
        117 -> 80
        118 -> 231
        119 -> 139
        120 -> 235
        121 -> 6
        122 -> 34
        123 -> 63
        124 -> 136
        125 -> 182
        126 -> 154
        127 -> 140
        128 -> 86
        129 -> 162
        130 -> 216
        131 -> 73
        132 -> 243
        133 -> 156
        134 -> 163
        135 -> 5
        136 -> 187
        137 -> 232
        138 -> 43
        139 -> 224
        140 -> 202
        141 -> 11
        142 -> 196
        143 -> 210
        144 -> 148
        145 -> 171
        146 -> 203
        147 -> 100
        148 -> 88
        149 -> 56
        150 -> 78
        151 -> 32
        152 -> 208
        153 -> 226
        154 -> 95
        155 -> 120
        156 -> 44
        157 -> 118
        158 -> 137
        159 -> 228
        160 -> 38
        161 -> 25
        162 -> 23
        163 -> 169
        164 -> 160
        165 -> 152
        166 -> 158
        167 -> 109
        168 -> 186
        169 -> 99
        170 -> 21
        171 -> 251
        172 -> 248
        173 -> 13
        174 -> 121
        175 -> 144
        176 -> 164
        177 -> 172
        178 -> 198
        179 -> 115
        180 -> 195
        181 -> 101
        182 -> 2
        183 -> 79
        184 -> 108
        185 -> 4
        186 -> 133
        187 -> 82
        188 -> 247
        189 -> 199
        190 -> 37
        191 -> 14
        192 -> 9
        193 -> 72
        194 -> 168
        195 -> 176
        196 -> 237
        197 -> 65
        198 -> 113
        199 -> 126
        200 -> 241
        201 -> 229
        202 -> 1
        203 -> 30
        204 -> 71
        205 -> 36
        206 -> 230
        207 -> 119
        208 -> 12
        209 -> 146
        210 -> 125
        211 -> 58
        212 -> 149
        213 -> 24
        214 -> 53
        215 -> 84
        216 -> 103
        217 -> 62
        218 -> 0
        219 -> 233
        220 -> 66
        221 -> 55
        222 -> 145
        223 -> 91
        224 -> 250
        225 -> 234
        226 -> 222
        227 -> 69
        228 -> 107
        229 -> 206
        230 -> 122
        231 -> 179
        232 -> 94
        233 -> 155
        234 -> 175
        235 -> 207
        236 -> 244
        237 -> 39
        238 -> 98
        239 -> 205
        240 -> 41
        241 -> 132
        242 -> 68
        243 -> 183
        244 -> 213
        245 -> 225
        246 -> 219
        247 -> 236
        248 -> 67
        249 -> 87
        250 -> 239
        251 -> 245
        252 -> 217
        253 -> 27
        254 -> 173
        else -> 48
      }
      // Two 8-bit keys come from seed xor key: the low byte minus base for even positions, and the
      // second byte minus base for odd ones, each wrapped into 0..255. For example, a low byte of
      // 10 with base 40 gives -30 + 256 = 226.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) {
        oddKey += 256
      }
      // Each key evolves on its own: after a char is decoded, the key is rotated right by 3 within
      // 8 bits and XORed with that decoded char. So every char depends on all earlier chars at the
      // same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Worked case: key 200 (11001000) rotates to 25 (00011001); if the decoded char is 65,
          // the next even key is 25 xor 65 = 88.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is interned and cached, so later calls for the same slot skip decryption and
      // return the same String instance.
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }
}
