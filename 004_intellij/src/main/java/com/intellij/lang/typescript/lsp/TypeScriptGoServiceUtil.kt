/*
 * Helpers for running the TypeScript Go language server (tsgo). They map the current OS and CPU to
 * platform and architecture names, find the tsgo binary in a directory, build its command line,
 * and can start it inside WSL. forceInitializeServer asks the LSP manager to start a server that
 * has no state or is still initializing, then polls the server's state until it leaves
 * Initializing or four seconds pass. A running server gets TypeScript commands through
 * sendCustomRequest, and isJetBrainsTypeScriptGoFork checks the version it reports.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.target.TargetProgressIndicatorAdapter
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.wsl.WslPath
import com.intellij.execution.wsl.target.WslTargetEnvironmentConfiguration
import com.intellij.execution.wsl.target.WslTargetEnvironmentRequest
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isFile
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import com.intellij.util.application
import com.intellij.util.system.CpuArch
import com.intellij.util.system.OS
import java.nio.file.Files
import java.nio.file.Path
import kotlin.text.Charsets
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Both getBinaryExecutable overloads match against these names; only the Path overload tries them
 * in this order.
 */
private val binaryName: Array<String> = arrayOf("tsgo", "tsgo.exe")

@Suppress("SpellCheckingInspection")
val tsGoPlatform: String? = when (OS.CURRENT) {
  OS.Linux -> "linux"
  OS.macOS -> "darwin"
  OS.Windows -> "win32"
  else -> null
}

@Suppress("SpellCheckingInspection")
val tsGoArch: String? = when (CpuArch.CURRENT) {
  CpuArch.ARM64 -> "arm64"
  CpuArch.ARM32 -> "arm"
  CpuArch.X86_64 -> "x64"
  else -> null
}

/**
 * A file qualifies only if it passes both the service-validity check and the acceptable-TS-file
 * check, evaluated left to right with short-circuiting.
 */
fun isTsGoSupports(file: VirtualFile): Boolean {
  return TypeScriptLanguageServiceUtil.IS_VALID_FILE_FOR_SERVICE.value(file)
         && TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file)
}

suspend fun forceInitializeServer(
  getServer: () -> LspServerImpl?,
  project: Project,
  providerClass: Class<out LspServerSupportProvider>,
  descriptor: LspServerDescriptor,
): LspServerImpl? {
  val currentServer = getServer()
  val currentState = currentServer?.state
  // Start is requested when there is no server (state null) or it is still initializing; a server
  // in any other state is not restarted and is returned by the wait right away.
  val needToStart = currentState == null || currentState == LspServerState.Initializing
  if (needToStart) {
    LspServerManagerImpl.getInstanceImpl(project).ensureServerStarted(providerClass, descriptor)
  }

  // getServer is queried again so that a server created by ensureServerStarted is the one awaited,
  // not the earlier lookup that may have been null.
  return awaitInitializedServer(getServer())
}

/**
 * With a 100 ms poll delay, the 4 s budget allows about 40 state checks before giving up.
 */
private val STATE_AWAIT_TIMEOUT_NANO: Long = 4.seconds.inWholeNanoseconds
private const val STATE_POLL_DELAY_MS: Long = 100

// waits until server state is not null and not initializing
private suspend fun awaitInitializedServer(server: LspServerImpl?): LspServerImpl? {
  val startTime = System.nanoTime()
  // Elapsed time uses the monotonic nanoTime, so wall-clock changes do not shorten or stretch the
  // timeout.
  while (System.nanoTime() - startTime < STATE_AWAIT_TIMEOUT_NANO) {
    // A null server keeps the state null, so the loop waits out the full timeout.
    val state = server?.state
    if (state != null && state != LspServerState.Initializing) {
      return server
    }

    delay(STATE_POLL_DELAY_MS)
  }

  // In unit tests a timeout fails hard with the limit in milliseconds (4000); otherwise the caller
  // gets null.
  if (application.isUnitTestMode) {
    throw IllegalStateException("Server didn't initialize in ${STATE_AWAIT_TIMEOUT_NANO.nanoseconds.inWholeMilliseconds} ms")
  }
  return null
}

fun isJetBrainsTypeScriptGoFork(server: LspServerImpl?): Boolean {
  // True only when the initialize result reports a version ending in "-jb"; a missing server,
  // result, info or version gives false.
  return server?.initializeResult?.serverInfo?.version?.endsWith("-jb") ?: false
}

suspend fun sendCustomRequest(
  server: LspServerImpl,
  commandName: String,
  args: JSLanguageServiceObject,
): JsonElement? {
  // The remote server is cast to JSFrameworkLsp4jServer, so this works only for servers exposing
  // that interface; the command name and arguments travel as one custom request, and its JSON
  // result, which may be null, is returned.
  return server.sendRequest { langServer ->
    (langServer as JSFrameworkLsp4jServer).handleCustomTsServerCommand(
      JSFrameworkLsp4jServer.LspCustomTypeScriptCommandRequest(commandName, args)
    )
  }
}

/**
 * Tries to start process in WSL if run configuration is set to WSL interpreter (via \\ UNC path). Unix and Mac return null
 */
fun tryStartInWsl(cmd: GeneralCommandLine, log: Logger): OSProcessHandler? {
  if (!SystemInfo.isWindows) return null
  // Only an executable path that parses as a WSL UNC path leads to a WSL start; any other path
  // returns null.
  val wslExePath = WslPath.parseWindowsUncPath(cmd.exePath) ?: return null
  log.info("In WSL distribution \"${wslExePath.distribution.presentableName}\" starting LSP server: ${cmd.commandLineString}")
  val request = WslTargetEnvironmentRequest(WslTargetEnvironmentConfiguration(wslExePath.distribution))
  // Falls back to an empty indicator when no global one is active, because environment preparation
  // and process creation both take an indicator.
  val progressIndicator = EmptyProgressIndicator.notNullize(ProgressManager.getGlobalProgressIndicator())
  val targetEnv = request.prepareEnvironment(TargetProgressIndicatorAdapter(progressIndicator))
  val targetCmd = TargetedCommandLineBuilder(request).apply {
    // The UNC path is replaced by the Linux path inside the distribution; only the parameters are
    // copied from cmd, not its environment or working directory.
    setExePath(wslExePath.linuxPath)
    addParameters(cmd.parametersList.parameters)
    setCharset(Charsets.UTF_8)
  }.build()
  val wslProcess = targetEnv.createProcess(targetCmd, progressIndicator)
  // The handler keeps the original Windows command string as its display text.
  return OSProcessHandler(wslProcess, cmd.commandLineString)
}

fun getTsGoCommandLine(binaryExecutable: String): List<String> {
  // With the debug flag on, tsgo runs under headless dlv on the configured port, and arguments
  // after "--" go to tsgo; for example, port 2345 gives dlv --listen=:2345 … exec <binary> --
  // --lsp --stdio.
  return if (Registry.get("typescript.service.lsp.go.debug.enable").asBoolean()) {
    listOf(
      "dlv",
      "--listen=:${Registry.get("typescript.service.lsp.go.debug.port").asInteger()}",
      "--headless=true",
      "--api-version=2",
      "--accept-multiclient",
      "exec",
      binaryExecutable,
      "--",
    ) + getTsGoArgs()
  }
  else listOf(binaryExecutable) + getTsGoArgs()
}

private fun getTsGoArgs(): List<String> {
  // Runs tsgo in LSP mode over standard input and output.
  return listOf(
    "--lsp",
    "--stdio",
  )
}

fun getBinaryExecutable(dir: VirtualFile): VirtualFile? {
  // Returns the first regular-file child, in the directory's child order, whose name is tsgo or
  // tsgo.exe.
  return dir.children.firstOrNull { it.isFile && binaryName.contains(it.name) }
}

fun getBinaryExecutable(dir: Path): Path? {
  // Tries tsgo, then tsgo.exe, and returns the first that exists as a regular file, or null.
  return binaryName.asSequence().mapNotNull { dir.resolve(it).takeIf { Files.isRegularFile(it) } }.firstOrNull()
}
