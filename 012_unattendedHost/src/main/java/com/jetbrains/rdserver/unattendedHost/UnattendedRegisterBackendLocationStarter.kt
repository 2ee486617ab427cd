/*
 * start sends its own arguments down the external-command path with no working directory. It
 * prints the result's message to stdout on exit code 0 or to stderr otherwise, then runs a final
 * block on the EDT. That path runs one IO block on the resolved folder, and a second only when no
 * entry named after the IDE home is there yet.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.PathManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path

/**
 * Registers where this backend is installed: makes the folder that the user names and links the IDE home into it,
 * then exits.
 */
class UnattendedRegisterBackendLocationStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val result = processExternalCommandLine(args, null)
    result.message?.let { if (result.exitCode == 0) println(it) else System.err.println(it) }
    withContext(Dispatchers.EDT, UnattendedRegisterBackendLocationStarterStartClosure2())
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    val dist = args.getOrNull(1) ?: return CliResult(1, "usage: ${args.firstOrNull()} DIST-DIR")
    // A relative DIST-DIR is resolved against the caller's folder, or against the process's own
    // folder when that is null: "b" in /home/u gives /home/u/b.
    val userProvidedDist = Path.of(currentDirectory ?: "").resolve(dist).toAbsolutePath()
    val ideHome = Path.of(PathManager.getHomePath()).toAbsolutePath()
    withContext(Dispatchers.IO, UnattendedRegisterBackendLocationStarterProcessExternalCommandLineClosure2(userProvidedDist))
    val linkPath = userProvidedDist.resolve(ideHome.fileName?.toString() ?: "ide")
    // NOFOLLOW_LINKS makes a link whose target is gone count as present, so it is left as it is.
    if (!Files.exists(linkPath, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
      withContext(Dispatchers.IO, UnattendedRegisterBackendLocationStarterProcessExternalCommandLineClosure3(linkPath, ideHome))
    }
    return CliResult(0, "$linkPath -> $ideHome")
  }
}
