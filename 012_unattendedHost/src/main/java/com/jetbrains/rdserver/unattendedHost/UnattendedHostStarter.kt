/*
 * Starts the IDE as an unattended remote-development host and turns its launch arguments into a
 * running session. `premain` and `start` run the `UnattendedStarterUtil` setup with the
 * overridable default port and the shared `cliOptions`, then hand over to the base starter.
 * `openProjectIfNeeded` runs the launch arguments through `processExternalCommandLine`, the same
 * entry point used for later command lines, and force-exits the application when the result code
 * is nonzero. `processExternalCommandLine` parses options, initializes unattended mode, prints and
 * registers connection links, may show a dialog, and then either opens the given project or
 * postpones the welcome frame. Message texts and option names come from a string table in the
 * companion that is decoded once and cached per entry.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.featureStatistics.fusCollectors.LifecycleUsageTriggerCollector
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.helpers.useWithScope
import com.intellij.platform.diagnostic.telemetry.impl.span
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.RemoteDevProtocolUtil
import com.intellij.remoteDev.util.SshLinkConnectionDetails
import com.intellij.util.getApplication
import com.jetbrains.codeWithMe.model.ArgPacker
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.links.LinkRegistry
import com.jetbrains.rdserver.ports.DefaultPorts
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.ports.PortSetting
import com.jetbrains.rdserver.unattendedHost.connection.DirectConnectionDetails
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import com.jetbrains.rdserver.unattendedHost.status.UnattendedHostRecentTrackingHelper
import com.jetbrains.rdserver.lux.services.LuxHostService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Paths

/**
 * Open so that subclasses can supply another default port, report a legacy command name, and react
 * once a connection link exists through `onConnectionInitialized`.
 */
@Suppress("UnstableApiUsage", "PluginKotlinClassNaming")
open class UnattendedHostStarter : IdeStarter() {
    /**
     * Final and fixed to false, so no subclass can switch this starter to headless mode.
     */
    final override val isHeadless: Boolean
        get() = false

    /**
     * The unattended preparation runs before the base `premain`, so it is already in place when
     * the base class continues.
     */
    override fun premain(args: List<String>) {
        UnattendedStarterUtil.premain()
        super.premain(args)
    }

    override suspend fun start(args: List<String>) {
        val seed = 73541846885411L
        // A non-null legacy name only adds a warning naming it; startup goes on as normal.
        if (getLegacyCommandName() != null) {
            logger.warn(decryptString(878118584, 878124289, seed.toInt()) + getLegacyCommandName() +
                    decryptString(878118587, 878137066, seed.toInt()))
        }

        // Runs with the same `cliOptions` that `processExternalCommandLine` later parses with, and
        // before the base `start`.
        UnattendedStarterUtil.start(getDefaultPort(), args, cliOptions)

        super.start(args)
    }

    override suspend fun openProjectIfNeeded(args: List<String>, app: Application, coroutineScope: CoroutineScope, publisher: AppLifecycleListener) {
        val seed = 63053668837465L
        // The frame-created notification is wrapped in a telemetry span, so its duration is
        // recorded separately.
        span(decryptString(746050440 - 18625, -746050440 - -6599, seed.toInt())) {
            publisher.appFrameCreated(args)
        }

        // Launched in the given scope, so recording the IDE start does not delay command-line
        // processing.
        coroutineScope.launch {
            LifecycleUsageTriggerCollector.onIdeStart()
        }

        // The launch arguments are treated like an external command line with no current
        // directory; the result carries the exit code and an optional message.
        val result: CliResult = processExternalCommandLine(args, null)
        // Read after processing, because `initUnattendedMode` inside `processExternalCommandLine`
        // is what sets up the direct link.
        val tcpLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()

        if (result.exitCode == 0) {
            // Called only on success, where the link is expected to be non-null; the `!!` throws
            // if it is not. The subclass hook receives the application's lifetime.
            onConnectionInitialized(getApplication().lifetime, tcpLink!!)
        }

        // On failure this is the full error text built by `reportStartupException`; it is echoed
        // to stdout as well as the log.
        result.message?.let {
            logger.info(it)
            println(it)
        }

        // Any nonzero code leads to a forced exit with no confirmation and no restart, queued with
        // `invokeLater` so it runs after the current work.
        if (result.exitCode != 0) {
            getApplication().invokeLater {
                getApplication().exit(/* force = */ true, /* exitConfirmed = */ true, /* restart = */ false)
            }
        }
    }

    /**
     * Returning true lets the platform route further command lines to
     * `processExternalCommandLine`.
     */
    override fun canProcessExternalCommandLine(): Boolean = true

    /**
     * Used when no `-p` option is given, both here and in `start`.
     */
    open fun getDefaultPort(): PortSetting = DefaultPorts

    /**
     * Returns `CliResult.OK` when everything succeeds. Parse problems go through
     * `printHelpAndExitWithError`. Failures during initialization or project opening return code 3
     * through `reportStartupException`.
     */
    override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
        val seed = 35646080806926L
        val parser = DefaultParser()

        val line: CommandLine
        try {
            // A malformed command line does not throw; it ends in a help text with an error
            // result.
            line = parser.parse(cliOptions, args.toTypedArray())
        } catch (e: ParseException) {
            return printHelpAndExitWithError(decryptString(-2147188740 - 28010, -2147188740 - 31913, seed.toInt()), cliOptions)
        }

        // When this option is present, help is printed and an error result is returned instead of
        // starting the host.
        if (line.hasOption(decryptString(-2147188740 - 28009, 2147188740 + 54, seed.toInt()))) {
            val message = decryptString(-2147188740 - 28000, 2147188740 + 13055, seed.toInt())
            return printHelpAndExitWithError(message, cliOptions)
        }
        logger.info(decryptString(-2147188740 - 27999, 2147188740 + 6319, seed.toInt()))

        val application = UnattendedModeManagerImpl.getInstance()

        // For example, "-p 5990" yields `FixedPortSetting(5990)`. The value goes straight through
        // `toInt` with no guard.
        val portSetting: PortSetting = line.getOptionValue('p')?.let { port -> FixedPortSetting(port.toInt()) } ?: getDefaultPort()
        // When `-l` is absent the address stays null and `initUnattendedMode` receives null.
        val address: InetAddress? = line.getOptionValue('l')?.let { InetAddress.getByName(it) }

        // Collects notices about auto-detected values and defaults; `prettyPrintLinks` shows them
        // beside the links.
        val warnings = mutableListOf<String>()

        // The host and user helpers always return a value. An explicit option adds no warning,
        // while a successful auto-detection adds its message to `warnings`.
        val hostOption = line.getSshLinkHost()
        if (hostOption.error != null) {
            warnings.add(hostOption.error)
        }

        val userOption = line.getSshLinkUser()
        if (userOption.error != null) {
            warnings.add(userOption.error)
        }

        // With no SSH port option, the port falls back to 22 and a notice is added to `warnings`.
        // Otherwise the option's integer value is used, so "2222" gives 2222.
        val port: Int = if (line.getOptionValue(decryptString(-2147188740 - 27998, 2147188740 + 32078, seed.toInt()))?.toInt() == null) {
            val message = decryptString(-2147188740 - 27997, -2147188740 - 445, seed.toInt())
            logger.trace(message)
            warnings.add(message)
            22
        } else {
            line.getOptionValue(decryptString(-2147188740 - 28004, -2147188740 - 1226, seed.toInt()))?.toInt()!!
        }

        // Positional argument 1 is the project path and 2 is the join link. With one positional
        // argument or none, `joinLinkRequested` is true even without the option, so no project is
        // opened later. More than three makes `error` throw `IllegalStateException`.
        val joinLinkRequested = line.hasOption(decryptString(-2147188740 - 28003, 2147188740 + 14822, seed.toInt())) || line.args.size <= 1
        if (line.args.size > 3) {
            error(decryptString(-2147188740 - 28002, 2147188740 + 25530, seed.toInt()))
        }
        // Relative paths are resolved against the process working directory; a missing argument
        // stays null.
        val projectPath = line.args.getOrNull(1).ensureAbsolutePath()
        val joinLink = line.args.getOrNull(2).ensureAbsolutePath()

        // Initialization and link output run inside one telemetry span.
        TelemetryManager.getTracer(RDCT)
            .spanBuilder(decryptString(-2147188740 - 28023, -2147188740 - 9958, seed.toInt()))
            .useWithScope {
                // Because the `return` inside this lambda is non-local, any throwable from
                // initialization ends `processExternalCommandLine` itself with the code-3 result.
                val unattendedSession: DirectConnectionDetails = try {
                    application.initUnattendedMode(address, portSetting)
                } catch (e: Throwable) {
                    return reportStartupException(e)
                }

                // The process id goes to stdout as well as the log, so whoever launched the host
                // can see it.
                val pid = ProcessHandle.current().pid()
                println(decryptString(-2147188740 - 28028, -2147188740 - 14628, seed.toInt()) + pid)
                logger.info(decryptString(-2147188740 - 28027, 2147188740 + 5781, seed.toInt()) + pid)
                // Logs the second component of the session's address pair.
                logger.info(decryptString(-2147188740 - 28026, 2147188740 + 31556, seed.toInt()) + unattendedSession.address.second)
                // The join token grants access to the host, so it is not written to the log
                logger.info(decryptString(-2147188740 - 28025, -2147188740 - 18869, seed.toInt()) + "***")
                // Expected to be set once `initUnattendedMode` has succeeded; the `!!` throws
                // otherwise.
                val base = application.remoteDevDirectLink()!!
                logger.info(decryptString(-2147188740 - 28016, 2147188740 + 21572, seed.toInt()) + base)
                // The IDE installation home, not the project, becomes the first field of the SSH
                // link details.
                val projectHomeDir = PathManager.getHomePath()
                logger.info(decryptString(-2147188740 - 28014, -2147188740 - 3613, seed.toInt()) + projectHomeDir)

                // Without a project path only the base link is printed; no HTTP or Gateway link is
                // built or registered.
                if (projectPath == null) {
                    logger.info(decryptString(-2147188740 - 28018, -2147188740 - 30626, seed.toInt()))
                    prettyPrintLinks(base, null, null, warnings)
                } else {
                    logger.info(decryptString(-2147188740 - 28013, 2147188740 + 4838, seed.toInt()) + projectPath)
                    // Host and user are the option values or their detected fallbacks, and `port`
                    // is the SSH port resolved above.
                    val params = SshLinkConnectionDetails(
                        projectHomeDir,
                        projectPath,
                        hostOption.value,
                        port,
                        userOption.value,
                    )

                    // Both URLs come from the same parameters and are registered together before
                    // they are printed.
                    val httpLink = RemoteDevProtocolUtil.createHttpUrl(params.toParams())
                    logger.info(decryptString(-2147188740 - 28020, -2147188740 - 22449, seed.toInt()) + httpLink)
                    val gatewayLink = RemoteDevProtocolUtil.createGatewayUrl(params.toParams())
                    logger.info(decryptString(-2147188740 - 28019, -2147188740 - 32358, seed.toInt()) + gatewayLink)
                    LinkRegistry.getInstance().registerLinks(httpLink, gatewayLink)

                    prettyPrintLinks(base, httpLink, gatewayLink, warnings)
                }
            }

        // A second guarded phase: any throwable from the property lookup, the dialog or project
        // opening becomes the code-3 result.
        try {
            // `ArgPacker` packs the argument and resolves the method to call; it is invoked with a
            // null receiver, so it must be static.
            val methodArgs = ArgPacker.packArgs(decryptString(-2147188740 - 28017, 2147188740 + 2886, seed.toInt()))
            val method = ArgPacker.resolveMethod(-942575000499899126L, seed)
            val propertyValue = try {
                method.invoke(null, *methodArgs) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            // The `== true` check treats a null property or an unrecognised value as false, so the
            // dialog is skipped.
            if (UnattendedModeManagerImpl.toBooleanWithNumerics(propertyValue) == true) {
                // `invokeAndWait` blocks this coroutine until the single-button dialog is closed,
                // so the project opens only afterwards.
                getApplication().invokeAndWait {
                    val dialogSeed = 126953235518850L
                    MessagesService.getInstance().showMessageDialog(
                        project = null,
                        message = decryptString(1702786849, -1702767967, dialogSeed.toInt()),
                        title = decryptString(1702786850, -1702760972, dialogSeed.toInt()),
                        options = arrayOf(decryptString(1702786848, -1702775415, dialogSeed.toInt())),
                        icon = null,
                        doNotAskOption = null,
                    )
                }
            }

            // A project opens only when a path was given and no join link was requested. Status
            // renewal starts before opening.
            if (!joinLinkRequested && projectPath != null) {
                UnattendedHostRecentTrackingHelper.startCommonStatusRenewal()

                val project = application.openProject(projectPath)
                // The join link, already absolute or null, is stored on the project under the
                // unattended link key.
                project.putUserData(UnattendedModeManagerImpl.UNATTENDED_HOST_PROJECT_LINK_KEY, joinLink)

                logger.info(decryptString(-2147188740 - 27976, 2147188740 + 3869, seed.toInt()) + projectPath +
                        decryptString(-2147188740 - 27975, -2147188740 - 12102, seed.toInt()) + project.basePath)
            } else {
                // Otherwise the welcome frame is postponed on the UI thread, because no project
                // will be opened.
                getApplication().invokeLater {
                    LuxHostService.getInstance().postponeWelcomeFrameShowing()
                }
            }
        } catch (e: Throwable) {
            return reportStartupException(e)
        }

        // Reached only when both guarded phases completed without throwing.
        return CliResult.OK
    }

    /**
     * No-op by default; `openProjectIfNeeded` calls it only when processing returned exit code 0.
     */
    protected open fun onConnectionInitialized(lifetime: Lifetime, tcpLink: String) { }

    /**
     * Null means no legacy warning is logged at start.
     */
    protected open fun getLegacyCommandName(): String? = null

    /**
     * `value` is always filled, either from the option, by detection or from a fallback; `error`
     * is the notice destined for the warnings list.
     */
    private data class OptionWithError(val value: String, val error: String? = null)

    /**
     * An explicit option wins and carries no notice. Otherwise `getSshHostAddress` is tried, and
     * on success a notice containing the detected host is recorded. On failure `err` stays null,
     * so the problem only reaches the log (warn for `IllegalStateException`, error otherwise) and
     * a fallback string is used.
     */
    private fun CommandLine.getSshLinkHost(): OptionWithError {
        val seed = 13656474303302L
        getOptionValue(decryptString(1521722700 - 19283, 1521722700 - 19819, seed.toInt()))?.let { return OptionWithError(it) }

        var err: String? = null
        val value = try {
            getSshHostAddress().also {
                err = decryptString(1521722700 - 19282, 1521686616, seed.toInt()) + it +
                        decryptString(1521722700 - 19281, 1521722700 - 31763, seed.toInt())
                logger.trace(err)
            }
        } catch (e: IllegalStateException) {
            logger.warn(decryptString(1521722700 - 19288, -1521722700 - -25645, seed.toInt()) + e.message)
            null
        } catch (e: Throwable) {
            logger.error(decryptString(1521722700 - 19287, 1521722700 - 10622, seed.toInt()), e)
            null
        }

        return OptionWithError(value ?: decryptString(1521722700 - 19286, -1521722700 - -27656, seed.toInt()), err)
    }

    /**
     * Same resolution order as the host: the explicit option first, then `getUserName` with a
     * notice, then a fallback string when detection throws.
     */
    private fun CommandLine.getSshLinkUser(): OptionWithError {
        val seed = 9651261485551L
        getOptionValue(decryptString(-469970082, 469963610, seed.toInt()))?.let { return OptionWithError(it) }

        var err: String? = null
        val value = try {
            getUserName().also {
                err = decryptString(-469970087, -469971474, seed.toInt()) + it +
                        decryptString(-469970088, 469963472, seed.toInt())
                logger.trace(err)
            }
        } catch (e: IllegalStateException) {
            logger.warn(decryptString(-469970085, 469975143, seed.toInt()) + e.message)
            null
        } catch (e: Throwable) {
            logger.error(decryptString(-469970086, 469979657, seed.toInt()), e)
            null
        }

        return OptionWithError(value ?: decryptString(-469970107, -469976813, seed.toInt()), err)
    }

    /**
     * Cancellation and control-flow exceptions are logged without the throwable, because they are
     * expected to carry no useful stack trace; anything else is logged with its trace.
     */
    private fun logStartupException(t: Throwable) {
        val seed = 130371067789010L
        when (t) {
            is ProcessCanceledException -> logger.error(decryptString(-1630510800 - -31561, -1630474929, seed.toInt()))
            is ControlFlowException -> logger.error(decryptString(-1630510800 - -31562, -1630510800 - -32537, seed.toInt()))
            else -> logger.error(decryptString(-1630510800 - -31563, 1630510800 - 25878, seed.toInt()), t)
        }
    }

    /**
     * Builds a message that includes the stack trace, prints it to stderr between two framing
     * lines, logs it, and returns exit code 3. `openProjectIfNeeded` later prints the same text
     * and exits.
     */
    private fun reportStartupException(e: Throwable): CliResult {
        val seed = 22017780564837L
        val errorMessage = e.message
        val stackTrace = e.stackTraceToString()
        val errorMessageFull = decryptString(-1778226690 - -14285, -1778226690 - -32031, seed.toInt()) + errorMessage +
                decryptString(-1778226690 - -14284, -1778192499, seed.toInt()) + stackTrace

        System.err.println(decryptString(-1778226690 - -14283, 1778226690 - 31849, seed.toInt()))
        System.err.println(errorMessageFull)
        System.err.println(decryptString(-1778226690 - -14282, -1778226690 - -28635, seed.toInt()))

        logStartupException(e)

        return CliResult(3, errorMessageFull)
    }

    /**
     * Holds the decoded string table and the values derived from it; `logger` and `cliOptions` are
     * shared with subclasses and `start`.
     */
    companion object {
        /**
         * These two must stay above the string-valued properties below, because initializers run
         * in declaration order and `decryptString` reads both arrays.
         */
        private val encryptedStrings: Array<String?> = decodeStringTable()
        /**
         * Per-entry cache sized like the table, so each entry is decoded at most once.
         */
        private val decryptedStrings = arrayOfNulls<String>(62)

        /**
         * Exposed as plain static fields for callers on the Java side.
         */
        @JvmField
        val cliPrefix: String = decryptString(239786657, 239782934, 12614079166471L.toInt())

        @JvmField
        val canonicalCommandName: String = decryptString(239786656, 239769805, 12614079166471L.toInt())

        /**
         * Protected and static, so subclasses log under this class's category.
         */
        @JvmStatic
        protected val logger: Logger = logger<UnattendedHostStarter>()

        /**
         * Built once; the same instance serves `start` and every parse.
         */
        val cliOptions: Options = buildNoLobbyStarterCliOptions()

        /**
         * Null passes through unchanged, so optional positional arguments stay null.
         */
        private fun String?.ensureAbsolutePath(): String? {
            if (this == null) return null
            return Paths.get(this).toAbsolutePath().toString()
        }

        // Unpacks the string table: each block is a sequence of chunks, every chunk followed by the length of the next one.
        private fun decodeStringTable(): Array<String?> {
            val strings = arrayOfNulls<String>(62)
            var count = 0
            var data = ""
            var chunkLength = 4
            var blockKey = 35
            var lastBlock = false
            var position = -1
            // `position` starts one before the chunk, and the increment skips the length
            // character. After a chunk, the character at `position` gives the next chunk's length;
            // when the block is exhausted the loop either returns or moves to the second block
            // with its own key and first length.
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (index in chars.indices) {
                    // Each character is XORed with the block key combined with a mask that cycles
                    // every seven positions.
                    chars[index] = (chars[index].code xor (blockKey xor chunkMask(index))).toChar()
                }
                // One table entry per chunk, interned; `count` advances once per chunk.
                strings[count++] = String(chars).intern()
                position += chunkLength
                if (position < data.length) {
                    chunkLength = data[position].code
                    continue
                }
                if (lastBlock) {
                    return strings
                }
                data = ""
                chunkLength = 43
                blockKey = 12
                lastBlock = true
                position = -1
            }
        }

        /**
         * For example, index 9 gives 9 % 7 = 2, which selects 27; index 6 uses the else branch.
         */
        private fun chunkMask(index: Int): Int = when (index % 7) {
            0 -> 38
            1 -> 16
            2 -> 27
            3 -> 35
            4 -> 84
            5 -> 101
            else -> 12
        }

        // Decrypts an entry of the string table once and caches the result.
        private fun decryptString(id: Int, keyBits: Int, seed: Int): String {
            // The entry index comes only from `id` and `seed`, masked to 16 bits, so repeated
            // calls with the same pair hit the same cached entry.
            val index = (id xor seed xor 0xffffe29a.toInt()) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The low byte of the entry's first stored character selects the offset subtracted
                // from both keys.
                val offset = charOffset(chars[0].code and 0xff)
                val mixed = keyBits xor seed
                // For example, if the mixed low byte is 10 and the offset is 20, then 10 - 20 =
                // -10 wraps to 246, keeping the key in 0..255.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key is taken the same way from the second byte of the mixed
                // value.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys. After each character its key is
                // rotated right by three bits within a byte and XORed with the decoded character,
                // so every later character depends on all earlier ones of the same parity.
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                    } else {
                        chars[position] = (chars[position].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                    }
                }
                // Stored interned, so later calls return the cached string without decoding again.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }

        /**
         * Lookup from the first character's low byte to an offset; value 255 falls to the else
         * branch.
         */
        private fun charOffset(value: Int): Int = when (value) {
            0 -> 170
            1 -> 146
            2 -> 89
            3 -> 167
            4 -> 63
            5 -> 220
            6 -> 65
            7 -> 44
            8 -> 180
            9 -> 8
            10 -> 82
            11 -> 206
            12 -> 20
            13 -> 211
            14 -> 4
            15 -> 85
            16 -> 195
            17 -> 161
            18 -> 133
            19 -> 119
            20 -> 187
            21 -> 32
            22 -> 108
            23 -> 126
            24 -> 213
            25 -> 229
            26 -> 158
            27 -> 242
            28 -> 76
            29 -> 79
            30 -> 200
            31 -> 5
            32 -> 236
            33 -> 41
            34 -> 114
            35 -> 25
            36 -> 22
            37 -> 137
            38 -> 116
            39 -> 99
            40 -> 125
            41 -> 106
            42 -> 226
            43 -> 93
            44 -> 13
            45 -> 73
            46 -> 162
            47 -> 176
            48 -> 173
            49 -> 104
            50 -> 247
            51 -> 64
            52 -> 110
            53 -> 234
            54 -> 254
            55 -> 27
            56 -> 91
            57 -> 33
            58 -> 155
            59 -> 127
            60 -> 239
            61 -> 171
            62 -> 245
            63 -> 184
            64 -> 185
            65 -> 67
            66 -> 61
            67 -> 70
            68 -> 29
            69 -> 143
            70 -> 145
            71 -> 98
            72 -> 18
            73 -> 37
            74 -> 78
            75 -> 12
            76 -> 48
            77 -> 54
            78 -> 230
            79 -> 166
            80 -> 148
            81 -> 253
            82 -> 120
            83 -> 17
            84 -> 255
            85 -> 134
            86 -> 14
            87 -> 150
            88 -> 165
            89 -> 115
            90 -> 232
            91 -> 97
            92 -> 107
            93 -> 36
            94 -> 1
            95 -> 151
            96 -> 2
            97 -> 249
            98 -> 153
            99 -> 139
            100 -> 87
            101 -> 19
            102 -> 179
            103 -> 21
            104 -> 231
            105 -> 193
            106 -> 46
            107 -> 56
            108 -> 57
            109 -> 69
            110 -> 102
            111 -> 72
            112 -> 90
            113 -> 60
            114 -> 194
            115 -> 88
            116 -> 251
            117 -> 103
            118 -> 75
            119 -> 252
            120 -> 201
            121 -> 10
            122 -> 147
            123 -> 192
            124 -> 244
            125 -> 221
            126 -> 210
            127 -> 219
            128 -> 199
            129 -> 45
            130 -> 202
            131 -> 240
            132 -> 9
            133 -> 140
            134 -> 197
            135 -> 233
            136 -> 172
            137 -> 3
            138 -> 105
            139 -> 24
            140 -> 95
            141 -> 241
            142 -> 223
            143 -> 31
            144 -> 214
            145 -> 26
            146 -> 58
            147 -> 208
            148 -> 50
            149 -> 11
            150 -> 250
            151 -> 0
            152 -> 227
            153 -> 157
            154 -> 80
            155 -> 178
            156 -> 111
            157 -> 243
            158 -> 23
            159 -> 113
            160 -> 188
            161 -> 52
            162 -> 51
            163 -> 71
            164 -> 224
            165 -> 77
            166 -> 39
            167 -> 156
            168 -> 132
            169 -> 94
            170 -> 117
            171 -> 160
            172 -> 130
            173 -> 246
            174 -> 138
            175 -> 205
            176 -> 53
            177 -> 235
            178 -> 131
            179 -> 83
            180 -> 209
            181 -> 42
            182 -> 92
            183 -> 163
            184 -> 49
            185 -> 169
            186 -> 152
            187 -> 141
            188 -> 101
            189 -> 149
            190 -> 168
            191 -> 7
            192 -> 118
            193 -> 215
            194 -> 216
            195 -> 28
            196 -> 128
            197 -> 191
            198 -> 212
            199 -> 6
            200 -> 129
            201 -> 15
            202 -> 124
            203 -> 164
            204 -> 100
            205 -> 186
            206 -> 35
            207 -> 190
            208 -> 122
            209 -> 183
            210 -> 66
            211 -> 68
            212 -> 144
            213 -> 38
            214 -> 181
            215 -> 222
            216 -> 47
            217 -> 189
            218 -> 198
            219 -> 159
            220 -> 196
            221 -> 40
            222 -> 175
            223 -> 96
            224 -> 228
            225 -> 204
            226 -> 238
            227 -> 59
            228 -> 16
            229 -> 112
            230 -> 81
            231 -> 62
            232 -> 237
            233 -> 109
            234 -> 135
            235 -> 225
            236 -> 30
            237 -> 248
            238 -> 217
            239 -> 174
            240 -> 123
            241 -> 136
            242 -> 177
            243 -> 55
            244 -> 182
            245 -> 203
            246 -> 121
            247 -> 207
            248 -> 74
            249 -> 43
            250 -> 84
            251 -> 218
            252 -> 34
            253 -> 86
            254 -> 142
            else -> 154
        }
    }
}
