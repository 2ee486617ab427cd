/*
 * Runs a package manager command for a package.json file and collects its output. runNpmCommand
 * builds a NodeTargetRun in the file's parent directory with ANSI colors turned off, then hands it
 * to runCommand. runCommand starts the process, waits up to TIMEOUT, logs the timing when debug
 * logging is on, and turns a cancelled or timed-out run into an ExecutionException.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.ProcessOutput
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

private val LOG = logger<NpmOutdatedCommandManagerImpl>()

/**
 * Limit on how long runCommand waits for the process before the run counts as timed out.
 */
internal val TIMEOUT = 10.seconds

internal suspend fun runNpmCommand(interpreter: NodeJsInterpreter,
                                   project: Project,
                                   npmPkg: NodePackage,
                                   packageJson: VirtualFile,
                                   npmCommand: NpmCommand,
                                   arguments: List<String>): ProcessOutput {
  val targetRun = NodeTargetRun(interpreter, project, null, NodeTargetRunOptions.of(false))
  // The working directory is the folder that contains package.json.
  NpmUtil.configureNpmCommand(targetRun, npmPkg, packageJson.getParentNioDirectory(), npmCommand, arguments)
  NpmUtil.prepareImplicitPackageManagerRun(targetRun, npmPkg)
  // Turned off so the captured output carries no color escape sequences.
  targetRun.enableAnsiColors = false
  return runCommand(targetRun)
}

@Throws(ExecutionException::class)
private suspend fun runCommand(targetRun: NodeTargetRun): ProcessOutput {
  val start = TimeSource.Monotonic.markNow()
  val processWithCmdLine = targetRun.startProcessEx()
  val output: ProcessOutput = runProcess(processWithCmdLine.processHandler, TIMEOUT)
  if (LOG.isDebugEnabled) {
    LOG.debug("Command '${processWithCmdLine.commandLinePresentation}' done in ${start.elapsedNow().toString(DurationUnit.MILLISECONDS)}: $output")
  }
  // A non-zero exit code does not throw here; that output is returned and left for the caller to
  // handle.
  if (output.isCancelled || output.isTimeout) {
    throw ExecutionException("Failed to run ${processWithCmdLine.commandLinePresentation}: $output")
  }
  return output
}

/**
 * toNioPath throws UnsupportedOperationException when the file's file system has no java.nio path.
 */
@Throws(UnsupportedOperationException::class)
internal fun VirtualFile.getParentNioDirectory(): Path {
  return toNioPath().parent
}
