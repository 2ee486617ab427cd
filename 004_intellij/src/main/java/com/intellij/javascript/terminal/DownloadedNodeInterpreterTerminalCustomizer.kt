package com.intellij.javascript.terminal

import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.download.NodeDownloadUtil
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer

/**
 * Ensures the directory containing the downloaded Node interpreter binaries is the first entry in PATH
 * environment variable of the terminals started by the IDE.
 */
class DownloadedNodeInterpreterTerminalCustomizer : LocalTerminalCustomizer() {

  override fun customizeCommandAndEnvironment(
    project: Project,
    workingDirectory: String?,
    command: Array<out String>?,
    envs: MutableMap<String, String>,
  ): Array<out String> {
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter
    // Only interpreters that the IDE downloaded get their directory prepended; a null or locally
    // installed interpreter leaves PATH untouched.
    if (interpreter != null && NodeDownloadUtil.isDownloaded(interpreter)) {
      NodeCommandLineUtil.prependNodeDirToPATH(envs, interpreter)
    }

    // The super call runs after PATH is edited, so it sees the prepended entry in the same envs
    // map.
    return super.customizeCommandAndEnvironment(project, workingDirectory, command, envs)
  }
}
