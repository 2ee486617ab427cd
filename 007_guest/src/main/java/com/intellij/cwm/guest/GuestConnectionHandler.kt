/*
 * Reacts to guest connection state changes by showing the dialog that matches the connection code,
 * then exiting with that code when the dialog's close callback runs. handleConnectionState turns a
 * Declined state into a Terminated one and hands it to onConnectionStateChanged, and sends a
 * Terminated state to showTerminationDialog. That method moves to the EDT and calls showDialogFor,
 * which picks a dialog for each code. The client label and the message keys come from
 * decodeString, which reads a string table that the companion's init fills before any lookup and
 * caches each entry after its first decode.
 */
package com.intellij.cwm.guest

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.listener.ConnectionListenerBase
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class GuestConnectionHandler(scope: CoroutineScope) : ConnectionListenerBase(scope) {
    /**
     * Computed once, when the handler is built, from a decoded prefix and the current session's
     * client id; it only appears as the prefix of the error thrown for an unexpected connection
     * code.
     */
    override val clientLabel: String =
        decodeString(-1833585730, -1833577209, 1833583415) +
            ClientSessionsUtil.getCurrentSession(application).clientId.value

    /**
     * Only the Declined and Terminated kinds do anything here; any other state is ignored. A
     * Declined state is not shown directly but converted and passed on through
     * onConnectionStateChanged.
     */
    override suspend fun handleConnectionState(state: ConnectionStateKind) {
        if (state is ConnectionStateKind.Declined) {
            onConnectionStateChanged(state.toTerminatedState())
        } else if (state is ConnectionStateKind.Terminated) {
            showTerminationDialog(state.exitCode, state.message)
        }
    }

    /**
     * The exit code is turned into a ConnectionCode to choose the dialog, and the same raw value
     * is given to exitWithCode, so the process exits with the code it was told about.
     */
    public suspend fun showTerminationDialog(exitCode: Int, message: String?) {
        // showDialogFor asserts that it runs on the EDT, so this switch is required.
        // ModalityState.any() lets the dialog appear even while another modal dialog is open.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) { 
            // The exit happens only if the chosen branch invokes onClose. For IDLE and CONNECTED
            // it is never invoked, so those codes show nothing and do not exit.
            showDialogFor(connectionCodeOf(exitCode), message) { 
                exitWithCode(exitCode)
            }
        }
    }

    /**
     * onClose defaults to null, in which case the dialog is only shown. Any code not listed in the
     * when branches falls to the else branch, which throws IllegalStateException with clientLabel
     * and the code in its text.
     */
    private fun showDialogFor(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
        ThreadingAssertions.assertEventDispatchThread()
        when (connectionCode) {
            // Returns early without calling onClose, so a non-terminal code never triggers the
            // exit.
            ConnectionCode.IDLE, ConnectionCode.CONNECTED ->
                return
            // No dialog for these codes; the close callback runs at once.
            ConnectionCode.DISCONNECTED, ConnectionCode.FREE_SESSION_LICENSE_REVOKED ->
                if (onClose != null) onClose.invoke()
            ConnectionCode.GUEST_LIMIT_REACHED ->
                GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
            // Messages.showErrorDialog blocks on the EDT until the user dismisses it, so onClose
            // runs only after the dialog closes.
            ConnectionCode.HANDSHAKE_ERROR -> {
                Messages.showErrorDialog(PlatformFrontendSplitBundle.message(decodeString(2046203405, -2046214434, -2046204282)), PlatformFrontendSplitBundle.message(decodeString(2046203402, 2046216756, -2046204282)))
                if (onClose != null) onClose.invoke()
            }
            ConnectionCode.TIMEOUT ->
                GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
            // The session-not-found dialog needs the message. If it is null, requireNotNull throws
            // IllegalArgumentException before any dialog appears, and onClose is never called.
            ConnectionCode.CODE_NOT_FOUND -> {
                requireNotNull(message) { 
                    decodeString(2046203403, 2046203036, -2046204282)
                }
                GuestNotifications.showSessionNotFoundDialog(message, onClose)
            }
            ConnectionCode.CONNECTION_DECLINED ->
                GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
            ConnectionCode.FREE_SESSION_LICENSE_ENDED ->
                GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
            ConnectionCode.KICKED ->
                GuestNotifications.showKickedByHostDialog(onClose = onClose)
            ConnectionCode.HOST_CLOSED_CONNECTION ->
                GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
            ConnectionCode.HOST_EXIT ->
                GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
            // When no message was given, a fallback text from CodeWithMeCommonBundle is used, so
            // the error dialog always has something to show.
            ConnectionCode.UNHANDLED_TERMINATION, ConnectionCode.OTHER_CONTROLLER_LAUNCHED ->
                GuestNotifications.showCwmErrorDialog(message ?: CodeWithMeCommonBundle.message(decodeString(2046203400, -2046219003, -2046204282)), onClose = onClose)
            else ->
                throw IllegalStateException(clientLabel + decodeString(2046203401, -2046205681, -2046204282) + connectionCode)
        }
    }

    /**
     * Maps each supported decline reason to a ConnectionCode and a message from
     * DeclineReasonMessage. Any other reason throws IllegalStateException. The result stores
     * code.toExitCode(), which showTerminationDialog later maps back with connectionCodeOf, so the
     * code survives the round trip as an Int.
     */
    private fun ConnectionStateKind.Declined.toTerminatedState(): ConnectionStateKind.Terminated {
        val (code, message) = when (this.reason) {
            ConnectionDeclineReason.UserDeclined -> (ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).buildMessage())
            ConnectionDeclineReason.GuestLimitReached -> (ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).buildMessage())
            ConnectionDeclineReason.OtherControllerLaunched ->
                (ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).buildMessage())
            ConnectionDeclineReason.HostExit -> (ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).buildMessage())
            else -> throw IllegalStateException(decodeString(1370110364, -1370107057, -1370109668) + reason)
        }
        // Only the exit code and the built message carry over; the Declined state's other data is
        // dropped.
        return ConnectionStateKind.Terminated(code.toExitCode(), message)
    }

    /**
     * Holds the string tables shared by every handler. The init block runs before decodeString can
     * be used, including from the clientLabel initializer.
     */
    private companion object {
        /**
         * Filled by init with nine masked strings, in the order their chunks appear in the data.
         */
        private val encodedStrings: Array<String?>
        /**
         * Same size as encodedStrings. A slot stays null until decodeString first decodes the
         * entry at that index.
         */
        private val decodedStrings: Array<String?>

        // Unpacks the encoded string table, stored in two parts with different keys.
        init {
            // count is the next free slot and grows by one for each chunk read across both parts.
            val strings = arrayOfNulls<String>(9)
            var count = 0
            var data = ""
            var length = data.length
            // The first chunk's length is preset to 2. Each later chunk's length is read from the
            // character just before that chunk.
            var chunkLength = 2
            // Starts at -1 because the loop increments it first, which also steps past each length
            // character after the first chunk.
            var position = -1
            var key = 52
            var secondPart = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    // The mask cycles with period 7 over the chunk's character index and is XORed
                    // with the part's key, so the same character encodes differently depending on
                    // its place and its part.
                    val mask = when (index % 7) {
                        0 -> 102
                        1 -> 42
                        2 -> 24
                        3 -> 66
                        4 -> 15
                        5 -> 50
                        else -> 110
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                    index++
                } while (index < chars.size)
                // Interning lets equal decoded strings share one instance.
                strings[count++] = String(chars).intern()
                position += chunkLength
                // If data remains, the character at position gives the next chunk's length, and
                // the loop goes on with that chunk.
                if (position < length) {
                    chunkLength = data[position].code
                    continue
                }
                // The flag allows exactly one switch of data source, so the loop ends after the
                // second part is used up.
                if (secondPart) {
                    break
                }
                // The second part uses its own parameters: a preset first-chunk length of 30 and
                // key 7.
                data = ""
                length = data.length
                chunkLength = 30
                position = -1
                key = 7
                secondPart = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(9)
        }

        // Decodes an entry of the encoded string table once and caches the result.
        private fun decodeString(selector: Int, keyMix: Int, key: Int): String {
            // Only the low 16 bits of selector XOR key XOR the constant are kept; the result is
            // the table slot, so callers must pass triples that land inside the nine slots.
            val index = (selector xor key xor 0xfffff088.toInt()) and 0xffff
            // Decoding happens once per slot; later calls return the cached string.
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The low byte of the first encoded character selects a one-byte offset from this
                // table, which every input from 0 to 255 maps into. The offset is subtracted from
                // both starting keys.
                val offset = when (chars[0].code and 0xff) {
                    0 -> 38
                    1 -> 133
                    2 -> 230
                    3 -> 86
                    4 -> 59
                    5 -> 211
                    6 -> 71
                    7 -> 196
                    8 -> 25
                    9 -> 208
                    10 -> 213
                    11 -> 6
                    12 -> 195
                    13 -> 203
                    14 -> 62
                    15 -> 201
                    16 -> 193
                    17 -> 80
                    18 -> 163
                    19 -> 22
                    20 -> 246
                    21 -> 100
                    22 -> 155
                    23 -> 150
                    24 -> 131
                    25 -> 29
                    26 -> 169
                    27 -> 167
                    28 -> 70
                    29 -> 56
                    30 -> 34
                    31 -> 1
                    32 -> 214
                    33 -> 212
                    34 -> 54
                    35 -> 63
                    36 -> 253
                    37 -> 172
                    38 -> 111
                    39 -> 15
                    40 -> 78
                    41 -> 103
                    42 -> 223
                    43 -> 254
                    44 -> 126
                    45 -> 77
                    46 -> 252
                    47 -> 123
                    48 -> 79
                    49 -> 32
                    50 -> 61
                    51 -> 43
                    52 -> 41
                    53 -> 225
                    54 -> 64
                    55 -> 221
                    56 -> 205
                    57 -> 188
                    58 -> 251
                    59 -> 237
                    60 -> 97
                    61 -> 95
                    62 -> 174
                    63 -> 206
                    64 -> 192
                    65 -> 228
                    66 -> 137
                    67 -> 171
                    68 -> 168
                    69 -> 158
                    70 -> 240
                    71 -> 224
                    72 -> 93
                    73 -> 156
                    74 -> 222
                    75 -> 85
                    76 -> 66
                    77 -> 84
                    78 -> 113
                    79 -> 36
                    80 -> 148
                    81 -> 117
                    82 -> 175
                    83 -> 96
                    84 -> 28
                    85 -> 92
                    86 -> 118
                    87 -> 69
                    88 -> 164
                    89 -> 13
                    90 -> 23
                    91 -> 48
                    92 -> 12
                    93 -> 135
                    94 -> 91
                    95 -> 16
                    96 -> 31
                    97 -> 57
                    98 -> 44
                    99 -> 74
                    100 -> 227
                    101 -> 202
                    102 -> 52
                    103 -> 3
                    104 -> 166
                    105 -> 102
                    106 -> 128
                    107 -> 104
                    108 -> 107
                    109 -> 50
                    110 -> 53
                    111 -> 210
                    112 -> 14
                    113 -> 199
                    114 -> 250
                    115 -> 147
                    116 -> 82
                    117 -> 115
                    118 -> 216
                    119 -> 10
                    120 -> 114
                    121 -> 119
                    122 -> 198
                    123 -> 151
                    124 -> 129
                    125 -> 238
                    126 -> 81
                    127 -> 159
                    128 -> 33
                    129 -> 255
                    130 -> 83
                    131 -> 138
                    132 -> 24
                    133 -> 189
                    134 -> 180
                    135 -> 120
                    136 -> 125
                    137 -> 106
                    138 -> 191
                    139 -> 40
                    140 -> 217
                    141 -> 101
                    142 -> 21
                    143 -> 144
                    144 -> 65
                    145 -> 49
                    146 -> 0
                    147 -> 186
                    148 -> 146
                    149 -> 232
                    150 -> 218
                    151 -> 204
                    152 -> 244
                    153 -> 184
                    154 -> 145
                    155 -> 207
                    156 -> 42
                    157 -> 209
                    158 -> 76
                    159 -> 200
                    160 -> 94
                    161 -> 226
                    162 -> 231
                    163 -> 183
                    164 -> 152
                    165 -> 247
                    166 -> 236
                    167 -> 245
                    168 -> 134
                    169 -> 197
                    170 -> 90
                    171 -> 143
                    172 -> 7
                    173 -> 116
                    174 -> 51
                    175 -> 5
                    176 -> 219
                    177 -> 140
                    178 -> 37
                    179 -> 249
                    180 -> 181
                    181 -> 8
                    182 -> 187
                    183 -> 233
                    184 -> 88
                    185 -> 99
                    186 -> 17
                    187 -> 27
                    188 -> 87
                    189 -> 234
                    190 -> 19
                    191 -> 4
                    192 -> 182
                    193 -> 75
                    194 -> 248
                    195 -> 160
                    196 -> 165
                    197 -> 108
                    198 -> 229
                    199 -> 67
                    200 -> 89
                    201 -> 157
                    202 -> 121
                    203 -> 141
                    204 -> 122
                    205 -> 72
                    206 -> 73
                    207 -> 18
                    208 -> 194
                    209 -> 20
                    210 -> 241
                    211 -> 149
                    212 -> 109
                    213 -> 11
                    214 -> 2
                    215 -> 30
                    216 -> 55
                    217 -> 239
                    218 -> 58
                    219 -> 220
                    220 -> 46
                    221 -> 154
                    222 -> 173
                    223 -> 45
                    224 -> 124
                    225 -> 235
                    226 -> 178
                    227 -> 179
                    228 -> 176
                    229 -> 190
                    230 -> 139
                    231 -> 185
                    232 -> 60
                    233 -> 130
                    234 -> 242
                    235 -> 39
                    236 -> 110
                    237 -> 35
                    238 -> 153
                    239 -> 68
                    240 -> 9
                    241 -> 170
                    242 -> 142
                    243 -> 136
                    244 -> 47
                    245 -> 215
                    246 -> 161
                    247 -> 162
                    248 -> 127
                    249 -> 132
                    250 -> 26
                    251 -> 98
                    252 -> 112
                    253 -> 105
                    254 -> 243
                    else -> 177
                }
                // keyMix XOR key gives the seed: its low byte feeds the even-position key and its
                // second byte feeds the odd-position key.
                val mixed = keyMix xor key
                // The subtraction wraps modulo 256. For example, a low byte of 10 with offset 38
                // gives -28, and adding 256 makes it 228.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Bits 8 to 15 of the seed, wrapped into 0..255 the same way as the even key.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use two separate keys that run on their own, so each key
                // depends only on the characters at its own parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // The key rotates right by 3 within 8 bits and is then XORed with the
                        // character just decoded. For example, 0x81 rotates to 0x30, and with a
                        // decoded code of 0 the next key is 0x30. Each later character therefore
                        // depends on every earlier one at the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The decoded text is cached in the slot, so the masked entry in encodedStrings is
                // read only once.
                decodedStrings[index] = String(chars).intern()
            }
            // Never null here, because the slot is filled above if it was empty.
            return decodedStrings[index]!!
        }
    }
}
