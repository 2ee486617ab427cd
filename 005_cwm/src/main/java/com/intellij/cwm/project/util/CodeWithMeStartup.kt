/*
 * Runs once per application when a project opens: it reads three values through a reflective
 * lookup, configures the lobby connector and, if a path was given, writes the lobby's worker URL
 * to that path. Every log and error text comes from decode, which turns entries of the string
 * table built by unpackStrings back into text and caches them in decodedStrings. The companion
 * fields are initialized in declaration order, so the masks, encryptedStrings and decodedStrings
 * must be declared before any field that calls decode. Any Throwable thrown during execute is
 * caught and logged rather than passed on.
 */
package com.intellij.cwm.project.util

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.licensing.LobbyConnector
import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.codeWithMe.model.p
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import kotlinx.coroutines.flow.first
import kotlin.io.path.writeText
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * As a ProjectActivity, execute is called for each opened project, while the companion state is
 * shared by all of them.
 */
class CodeWithMeStartup : ProjectActivity {

    companion object {
        // Per-position mask applied to every character of the packed string table.
        private val KEY_MASK = intArrayOf(111, 81, 5, 40, 67, 76, 82)

        // Substitution table selected by the first character of an encoded string.
        private val SHIFT_TABLE = intArrayOf(
            207, 81, 96, 230, 6, 106, 154, 107, 249, 51,
            176, 138, 232, 101, 125, 21, 169, 73, 66, 97,
            52, 146, 90, 56, 116, 215, 62, 129, 72, 180,
            250, 223, 141, 42, 43, 221, 3, 227, 198, 83,
            132, 158, 40, 59, 118, 11, 179, 112, 152, 123,
            236, 217, 212, 181, 173, 150, 108, 197, 175, 84,
            143, 86, 242, 63, 82, 8, 187, 15, 120, 111,
            253, 68, 233, 54, 78, 99, 243, 149, 142, 190,
            26, 69, 178, 100, 95, 77, 105, 76, 22, 246,
            16, 209, 127, 231, 88, 124, 166, 47, 64, 19,
            202, 128, 201, 133, 34, 119, 33, 102, 103, 218,
            247, 189, 0, 58, 208, 45, 50, 121, 151, 163,
            44, 238, 204, 74, 160, 156, 193, 122, 98, 113,
            135, 14, 237, 219, 93, 23, 91, 139, 248, 220,
            214, 144, 60, 32, 136, 109, 192, 67, 185, 30,
            199, 115, 226, 38, 57, 2, 200, 53, 162, 79,
            183, 147, 188, 46, 31, 239, 170, 168, 145, 10,
            191, 251, 131, 252, 137, 12, 24, 89, 228, 65,
            117, 114, 9, 41, 203, 194, 35, 153, 222, 134,
            94, 70, 213, 167, 85, 161, 148, 104, 37, 1,
            5, 224, 71, 27, 36, 80, 29, 61, 205, 155,
            25, 20, 172, 157, 4, 130, 55, 182, 241, 39,
            159, 216, 110, 48, 18, 174, 235, 240, 49, 186,
            210, 171, 17, 244, 13, 211, 177, 87, 229, 206,
            245, 255, 184, 126, 254, 195, 234, 92, 165, 140,
            164, 28, 7, 225, 196, 75
        )

        /**
         * Built during companion initialization, so unpackStrings runs before any decode call.
         */
        private val encryptedStrings: Array<String?> = unpackStrings()

        /**
         * Cache that uses the same indices as encryptedStrings, so an entry is only decoded the
         * first time it is requested.
         */
        private val decodedStrings = arrayOfNulls<String>(38)

        /**
         * Decoded during class initialization, which works only because the tables and caches
         * above are already set; toInt keeps the low 32 bits of the Long as the seed.
         */
        @JvmField
        val textOne: String = decode(1932956987, 1932961907, 61617533810123L.toInt())

        @JvmField
        val textTwo: String = decode(1932956988, 1932971992, 61617533810123L.toInt())

        private val textThree: String = decode(1932956989, -1932960121, 61617533810123L.toInt())

        private val logger = Logger.getInstance(CodeWithMeStartup::class.java)

        /**
         * Shared by every project, so the work after the availability check runs at most once per
         * loaded class.
         */
        private val started = AtomicBoolean(false)

        /**
         * A plain field with no synchronization; it is only stored and returned here.
         */
        private var lastArgument: String? = null

        @JvmStatic
        fun setLastArgument(argument: String?) {
            lastArgument = argument
        }

        @JvmStatic
        fun getLastArgument(): String? = lastArgument

        // Splits two blocks of length-prefixed chunks into the string table, unmasking each chunk with its block key.
        private fun unpackStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(38)
            var count = 0
            var data = ""
            var dataLength = data.length
            // The first chunk's length is given directly; each later length is read from the
            // character just before its chunk.
            var chunkLength = 43
            var position = -1
            var key = 113
            var lastBlock = false
            while (true) {
                // Steps past the length character, or from -1 to 0 for the first chunk.
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each character is XORed with the block key and a mask entry that repeats
                    // every 7 positions; for example, j = 8 uses KEY_MASK[1].
                    chars[j] = (chars[j].code xor (key xor KEY_MASK[j % 7])).toChar()
                }
                strings[count++] = String(chars).intern()
                position += chunkLength
                // If data remains, the character at position is the length of the next chunk.
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                if (lastBlock) {
                    break
                }
                // Switches to the second block, which has its own key and first length; lastBlock
                // ends the loop once that block is used up.
                data = ""
                dataLength = data.length
                chunkLength = 28
                position = -1
                key = 27
                lastBlock = true
            }
            return strings
        }

        private fun decode(id: Int, mix: Int, seed: Int): String {
            // Only the low 16 bits form the table index, which must fall below 38 to fit both
            // arrays.
            val index = (id xor seed xor 0x60d3) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The first character's low byte picks the shift, which is subtracted from both
                // starting keys.
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                val keys = mix xor seed
                // Keeps the key in 0..255; for example, a low byte of 10 with shift 30 gives -20,
                // which wraps to 236.
                var evenKey = (keys and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((keys and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    // Even and odd positions use separate running keys.
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // Rotates the key right by 3 within a byte (1 becomes 32) and mixes in the
                        // decoded character, so each output depends on the earlier characters of
                        // the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }

        // Calls a static String lookup that is resolved reflectively at runtime.
        private fun invokeLookup(argument: String, key: Long): String? {
            // The result of p.a is spread into the arguments of a static call.
            val arguments = p.a(argument)
            val method: Method = p.d(8220869756933044098L, key)
            try {
                return method.invoke(null, *arguments) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
    }

    override suspend fun execute(project: Project) {
        val key = 42018736337887L
        // The low 32 bits serve as the decode seed, and the full Long is passed to invokeLookup.
        val seed = key.toInt()
        try {
            if (!CodeWithMeAvailabilityService.isAvailable()) {
                return
            }

            // The availability check comes first, so the flag is not set while the service is
            // unavailable; after that, only the first caller goes on.
            if (started.getAndSet(true)) return
            Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)

            InplaceRefactoring.setShowBalloonInHeadlessMode(true)
            // A value that is not numeric becomes null and counts as absent.
            val maxSessions: Int? = invokeLookup(decode(1071256332, 1071278578, seed), key)?.toIntOrNull()
            val userPassword: String? = invokeLookup(decode(1071256333, -1071262832, seed), key)
            val portRangeStr: String? = invokeLookup(decode(1071256334, -1071259877, seed), key)
            val portRange: Path? = portRangeStr?.let { Path.of(it).toAbsolutePath() }
            // The session count and the output path cannot both be set.
            if (maxSessions != null && portRange != null) {
                throw IllegalStateException(decode(1071256335, 1071257442, seed))
            }
            if (maxSessions != null) {
                // Replaces the password with a mask; when it is null, the let returns null and the
                // concatenated text ends in "null".
                logger.info(decode(1071256328, -1071284174, seed) + maxSessions + decode(1071256329, -1071283026, seed) + userPassword?.let { "********" })

                val connector = LobbyConnector.getInstance(project)
                // Without a password, a decoded default is passed.
                connector.configure(userPassword ?: decode(1071256330, 1071278444, seed), maxSessions)
            }
            // Without a path, execute ends once the connector is configured.
            if (portRange == null) return
            logger.info(decode(1071256331, -1071268809, seed) + portRange)

            if (Files.exists(portRange)) {
                logger.info(portRange.toString() + decode(1071256324, -1071268019, seed))
                // The temporary file is made in the same directory, and an existing file is moved
                // there and then deleted, so nothing is left at the target path.
                val tempFile = Files.createTempFile(portRange.parent, "", decode(1071256325, -1071265211, seed)).toAbsolutePath()
                Files.move(portRange, tempFile)
                logger.info(decode(1071256320, 1071265340, seed) + portRange + decode(1071256321, -1071283726, seed) + tempFile)
                Files.delete(tempFile)
                logger.info(decode(1071256322, -1071264399, seed) + tempFile)
            }

            // Fails with the class name, its class loader and the current ClientId if the service
            // cannot be resolved.
            val codeWithMeSettings = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
                ?: throw RuntimeException(decode(1071256323, -1071273263, seed) + CodeWithMeSystemSettings::class.java.name +
                        decode(1071256348, -1071276197, seed) + CodeWithMeSystemSettings::class.java.classLoader +
                        decode(1071256349, 1071253415, seed) + ClientId.currentOrNull + ")")

            // first suspends until the flow emits a value other than Loading, so the Loading
            // branch is not reached through that filter.
            when (val config = codeWithMeSettings.currentConfig.first { it != LobbyServerConfiguration.Loading }) {
                LobbyServerConfiguration.Disabled -> throw IllegalStateException(decode(1071256350, -1071283431, seed))
                is LobbyServerConfiguration.Enterprise -> throw IllegalStateException(decode(1071256351, -1071266240, seed))
                LobbyServerConfiguration.Loading -> throw IllegalStateException(decode(1071256341, -1071270095, seed))
                is LobbyServerConfiguration.Public -> {
                    // Only an editable URL that still equals the default is replaced; config is
                    // not read again, so the code below still uses the old serverURL.
                    if (config.url.isEditable && config.url.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
                        logger.error(decode(1071256344, -1071264339, seed))
                        val service = ApplicationManager.getApplication()
                            .getService(CodeWithMeSystemSettings::class.java)
                            ?: throw RuntimeException(decode(1071256345, -1071271826, seed) + CodeWithMeSystemSettings::class.java.name +
                                    decode(1071256346, 1071262832, seed) + CodeWithMeSystemSettings::class.java.classLoader +
                                    decode(1071256347, -1071268926, seed) + ClientId.currentOrNull + ")")
                        service.setLobbyUrlToPropertiesComponent(URL(decode(1071256340, -1071277819, seed)))
                    }
                    val lobbyServerConfig = config.url.serverURL
                    logger.info(decode(1071256342, 1071278119, seed) + lobbyServerConfig)
                    // Blocks for up to one minute; a timeout throws, and the catch below logs it.
                    val workerUrl = LobbyConnector.getInstance(project).requestServerUri().toCompletableFuture().get(1, TimeUnit.MINUTES)
                    logger.info(decode(1071256343, -1071282688, seed) + workerUrl + decode(1071256336, -1071279146, seed) + portRange)
                    // Creates or overwrites the file with the worker URL as text.
                    portRange.writeText(workerUrl.toString())
                    logger.info(decode(1071256338, 1071280011, seed) + workerUrl + decode(1071256339, 1071264994, seed) + portRange)
                }
            }
        } catch (ex: Throwable) {
            // Uses a logger for the runtime class instead of the companion logger, and logs the
            // message together with the full exception.
            Logger.getInstance(javaClass).error(decode(1071256364, -1071268923, seed) + ex.message, ex)
        }
    }
}
