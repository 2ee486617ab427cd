package com.intellij.javascript.nodejs.npm.command

import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutput
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlin.time.Duration

/** Asks one package manager which dependencies of a package.json have newer versions. */
interface OutdatedCommandRunner {
  /**
   * The runners shown put [packageNames] after "--json" and report a failed run as
   * ExecutionException.
   */
  suspend fun findOutdated(
    project: Project,
    interpreter: NodeJsInterpreter,
    pkg: NodePackage,
    packageJson: VirtualFile,
    packageNames: List<String>,
  ): List<NpmDependencyOutdatedInfo>
}

/** Waits for the process to end, at most [timeout]; a process that outlives it is stopped. */
internal suspend fun runProcess(processHandler: ProcessHandler, timeout: Duration): ProcessOutput =
  runInterruptible(Dispatchers.IO) {
    // runInterruptible turns cancelling the calling coroutine into a thread interrupt, so the
    // blocking wait ends with the caller.
    CapturingProcessRunner(processHandler).runProcess(timeout.inWholeMilliseconds.toInt(), true)
  }
