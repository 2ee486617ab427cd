package com.intellij.javascript.nodejs.execution

import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.TargetedCommandLine

/**
 * A started process together with the command line that started it.
 */
class ProcessWithCmdLine(val processHandler: KillableProcessHandler, val commandLine: TargetedCommandLine) {
  /**
   * Rebuilt on every read: the commands are collected again and joined with single spaces, with no
   * quoting.
   */
  val commandLinePresentation: String
    get() = commandLine.collectCommandsSynchronously().joinToString(" ")
}
