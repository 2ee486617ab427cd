/*
 * Guards mod-command execution for guest clients in a remote session. Both entry points look up
 * the client session, either from the editor's owner or the current client. For a guest, they
 * check the whole command tree against an allow list; a rejected tree is swapped for one error
 * command and run through the normal executor. The interactive path allows dialog commands only
 * when a registry flag is on, while the batch path always allows them. The companion object
 * decodes the bundle key and registry key used by the two properties.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

/**
 * Executor that runs commands unchanged for host sessions and limits what guest sessions may run.
 */
@Suppress("UnstableApiUsage")
class RemoteModCommandExecutor : ModCommandExecutorImpl() {

    /**
     * Built once per executor instance and run in place of any rejected command, so a guest gets a
     * message rather than a silent no-op.
     */
    private val commandIsNotAvailable: ModCommand =
        ModCommand.error(SplitBackendBundle.message(decodeString(1164950160 - 1286, -1164950160 - -10485, 39555483841802L.toInt())))

    /**
     * This is a getter, so the registry is read on every access and a changed flag takes effect on
     * the next check.
     */
    private val canShowDialog: Boolean
        get() = Registry.`is`(decodeString(384952590 - 14442, -384952590 - -3708, 34814619955238L.toInt()))

    /**
     * The editor, when given, decides which client's session is checked; without one the current
     * client is used.
     */
    override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
        // Host sessions never reach the allow-list check.
        if (isGuest(editor) && !isAvailableForInteractive(command)) {
            // The error goes through the superclass with the same context and editor, so it is
            // shown the way any other command would be.
            super.executeInteractively(context, commandIsNotAvailable, editor)
            return
        }

        super.executeInteractively(context, command, editor)
    }

    /**
     * Recursive over composites, which pass only if every nested command passes, so one disallowed
     * leaf rejects the whole tree. An empty composite passes because all on an empty list is true.
     * The when has no else, so a new ModCommand subtype will not compile until it is listed here.
     */
    private fun isAvailableForInteractive(command: ModCommand): Boolean {
        return when (command) {
            is ModCompositeCommand -> command.commands().all { isAvailableForInteractive(it) }
            is ModChooseAction,
            is ModCopyToClipboard,
            is ModOpenUrl,
            is ModCreateFile,
            is ModDeleteFile,
            is ModMoveFile,
            is ModDisplayMessage,
            is ModHighlight,
            is ModNavigate,
            is ModNothing,
            is ModStartRename,
            is ModStartTemplate,
            is ModUpdateFileText,
            is ModUpdateReferences -> true

            is ModUpdateSystemOptions -> false
            // Commands that open a dialog are allowed only when the registry permits it
            is ModEditOptions, is ModShowConflicts -> canShowDialog
        }
    }

    /**
     * Batch runs have no editor, so the guest check falls back to the current client.
     */
    override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult {
        if (isGuest() && !isAvailableForBatch(command)) {
            return super.executeInBatch(context, commandIsNotAvailable)
        }

        return super.executeInBatch(context, command)
    }

    /**
     * Differs from the interactive list: ModShowConflicts and ModEditOptions pass here without the
     * registry flag, and only ModUpdateSystemOptions is rejected.
     */
    private fun isAvailableForBatch(command: ModCommand): Boolean {
        return when (command) {
            is ModCompositeCommand -> command.commands().all { isAvailableForBatch(it) }
            is ModUpdateSystemOptions -> false
            is ModShowConflicts,
            is ModChooseAction,
            is ModCopyToClipboard,
            is ModOpenUrl,
            is ModCreateFile,
            is ModDeleteFile,
            is ModMoveFile,
            is ModDisplayMessage,
            is ModHighlight,
            is ModNavigate,
            is ModNothing,
            is ModStartRename,
            is ModStartTemplate,
            is ModUpdateFileText,
            is ModEditOptions,
            is ModUpdateReferences -> true
        }
    }

    /**
     * The default null editor makes the batch call use the current client.
     */
    private fun isGuest(editor: Editor? = null): Boolean {
        val clientId = if (editor != null) ClientEditorManager.getClientId(editor) else null
        val clientSession = ClientSessionsManager.getAppSession(clientId ?: ClientId.current)

        // No session found for the client counts as not a guest, so such calls are not restricted.
        return clientSession?.isGuest ?: false
    }

    companion object {
        // Partly decoded string slots, filled once at class initialization
        private val strings: Array<String?>

        // Fully decoded strings, filled lazily by decodeString
        private val stringCache: Array<String?>

        /**
         * Fills strings with up to 11 entries read from two data runs. Each run starts with a
         * known entry length and a XOR key. After each entry, the next char gives the length of
         * the following entry.
         */
        init {
            val decoded = arrayOfNulls<String>(11)
            var count = 0
            var data = ""
            var length = data.length
            var partLength = '\u001a'.code
            var position = -1
            var xorKey = 86
            var secondPart = false
            // Each part is a sequence of entries, each followed by the length of the next one
            while (true) {
                // Skips the length char, or steps from -1 to 0 for the first entry.
                position++
                val chars = data.substring(position, position + partLength).toCharArray()
                for (index in chars.indices) {
                    // Each char is XORed with the run's key mixed with a mask picked by its index
                    // modulo 7.
                    chars[index] = (chars[index].code xor (xorKey xor positionMask(index % 7))).toChar()
                }
                // Storing more than 11 entries would overflow the array.
                decoded[count++] = String(chars).intern()
                position += partLength
                // A char left after the entry is read as the next entry's length.
                if (position < length) {
                    partLength = data[position].code
                    continue
                }
                // Stops after the second run; the first run's end switches to the second with its
                // own length and key.
                if (secondPart) {
                    break
                }
                secondPart = true
                data = ""
                length = data.length
                partLength = '\u0013'.code
                position = -1
                xorKey = 50
            }
            // Both arrays have 11 slots, so decodeString must map its arguments to an index from 0
            // to 10.
            strings = decoded
            stringCache = arrayOfNulls(11)
        }

        /**
         * index % 7 gives 0 to 6, so 6 falls to the else branch.
         */
        private fun positionMask(value: Int): Int = when (value) {
            0 -> 101; 1 -> 27; 2 -> 1; 3 -> 36; 4 -> 77; 5 -> 45
            else -> 77
        }

        /**
         * Takes a low byte and returns a value from 0 to 255; callers mask their input to 0xff, so
         * the else branch serves only 255.
         */
        private fun substitution(value: Int): Int = when (value) {
            0 -> 238; 1 -> 71; 2 -> 196; 3 -> 208; 4 -> 92; 5 -> 190; 6 -> 40; 7 -> 3
            8 -> 30; 9 -> 23; 10 -> 84; 11 -> 6; 12 -> 103; 13 -> 64; 14 -> 241; 15 -> 220
            16 -> 206; 17 -> 7; 18 -> 39; 19 -> 124; 20 -> 210; 21 -> 136; 22 -> 137; 23 -> 89
            24 -> 145; 25 -> 143; 26 -> 68; 27 -> 91; 28 -> 141; 29 -> 22; 30 -> 188; 31 -> 161
            32 -> 110; 33 -> 112; 34 -> 214; 35 -> 233; 36 -> 236; 37 -> 148; 38 -> 221; 39 -> 130
            40 -> 231; 41 -> 212; 42 -> 117; 43 -> 197; 44 -> 29; 45 -> 158; 46 -> 193; 47 -> 218
            48 -> 95; 49 -> 234; 50 -> 98; 51 -> 153; 52 -> 125; 53 -> 79; 54 -> 244; 55 -> 24
            56 -> 13; 57 -> 43; 58 -> 32; 59 -> 51; 60 -> 31; 61 -> 116; 62 -> 235; 63 -> 4
            64 -> 166; 65 -> 180; 66 -> 36; 67 -> 134; 68 -> 1; 69 -> 200; 70 -> 81; 71 -> 179
            72 -> 194; 73 -> 201; 74 -> 211; 75 -> 74; 76 -> 46; 77 -> 243; 78 -> 154; 79 -> 225
            80 -> 237; 81 -> 8; 82 -> 47; 83 -> 73; 84 -> 170; 85 -> 232; 86 -> 135; 87 -> 163
            88 -> 203; 89 -> 27; 90 -> 213; 91 -> 207; 92 -> 247; 93 -> 138; 94 -> 44; 95 -> 78
            96 -> 66; 97 -> 9; 98 -> 108; 99 -> 147; 100 -> 176; 101 -> 169; 102 -> 229; 103 -> 56
            104 -> 167; 105 -> 251; 106 -> 186; 107 -> 10; 108 -> 80; 109 -> 53; 110 -> 129; 111 -> 83
            112 -> 101; 113 -> 61; 114 -> 172; 115 -> 183; 116 -> 111; 117 -> 118; 118 -> 250; 119 -> 215
            120 -> 187; 121 -> 20; 122 -> 85; 123 -> 26; 124 -> 19; 125 -> 252; 126 -> 35; 127 -> 127
            128 -> 60; 129 -> 37; 130 -> 178; 131 -> 96; 132 -> 175; 133 -> 70; 134 -> 150; 135 -> 42
            136 -> 17; 137 -> 216; 138 -> 62; 139 -> 240; 140 -> 189; 141 -> 120; 142 -> 104; 143 -> 12
            144 -> 58; 145 -> 94; 146 -> 77; 147 -> 248; 148 -> 230; 149 -> 156; 150 -> 226; 151 -> 132
            152 -> 123; 153 -> 133; 154 -> 86; 155 -> 209; 156 -> 149; 157 -> 52; 158 -> 160; 159 -> 181
            160 -> 16; 161 -> 14; 162 -> 90; 163 -> 113; 164 -> 224; 165 -> 109; 166 -> 159; 167 -> 155
            168 -> 48; 169 -> 93; 170 -> 115; 171 -> 184; 172 -> 15; 173 -> 171; 174 -> 139; 175 -> 0
            176 -> 128; 177 -> 45; 178 -> 11; 179 -> 223; 180 -> 152; 181 -> 140; 182 -> 49; 183 -> 165
            184 -> 144; 185 -> 34; 186 -> 21; 187 -> 242; 188 -> 204; 189 -> 228; 190 -> 65; 191 -> 173
            192 -> 168; 193 -> 253; 194 -> 59; 195 -> 88; 196 -> 107; 197 -> 87; 198 -> 105; 199 -> 245
            200 -> 57; 201 -> 76; 202 -> 106; 203 -> 162; 204 -> 254; 205 -> 5; 206 -> 25; 207 -> 202
            208 -> 54; 209 -> 41; 210 -> 246; 211 -> 131; 212 -> 2; 213 -> 72; 214 -> 157; 215 -> 151
            216 -> 38; 217 -> 255; 218 -> 99; 219 -> 121; 220 -> 97; 221 -> 69; 222 -> 249; 223 -> 75
            224 -> 146; 225 -> 195; 226 -> 63; 227 -> 217; 228 -> 182; 229 -> 222; 230 -> 114; 231 -> 227
            232 -> 100; 233 -> 199; 234 -> 50; 235 -> 126; 236 -> 192; 237 -> 191; 238 -> 142; 239 -> 102
            240 -> 18; 241 -> 198; 242 -> 28; 243 -> 164; 244 -> 239; 245 -> 55; 246 -> 174; 247 -> 119
            248 -> 122; 249 -> 219; 250 -> 33; 251 -> 177; 252 -> 67; 253 -> 82; 254 -> 205
            else -> 185
        }

        // Decodes the string in the slot selected by the arguments and caches the result
        private fun decodeString(id: Int, seed: Int, key: Int): String {
            // The slot index comes from the id and key XORed with a fixed mask, keeping the low 16
            // bits; the seed does not affect which slot is read.
            val index = (id xor key xor 0xffff8080.toInt()) and 0xffff
            // Later calls for the same slot return the cached string without decoding it again.
            stringCache[index]?.let { return it }

            val chars = strings[index]!!.toCharArray()
            // The first char's low byte picks a shift that is taken from both starting keys.
            val shift = substitution(chars[0].code and 0xff)
            val mixed = seed xor key
            // The low byte of seed XOR key, minus the shift, is wrapped back into 0 to 255.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            // The second byte of seed XOR key becomes the key for odd positions in the same way.
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions run two separate key streams.
            for (position in chars.indices) {
                if (position % 2 == 0) {
                    chars[position] = (chars[position].code xor evenKey).toChar()
                    // The key is rotated right by 3 within 8 bits, then mixed with the decoded
                    // char, so each output depends on all earlier ones of the same parity. For
                    // example, a key of 1 becomes 0 or 32, which is 32, then XOR the char.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                } else {
                    chars[position] = (chars[position].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                }
            }
            // Interned and cached, so every caller gets the same String instance for this slot.
            val result = String(chars).intern()
            stringCache[index] = result
            return result
        }
    }
}
