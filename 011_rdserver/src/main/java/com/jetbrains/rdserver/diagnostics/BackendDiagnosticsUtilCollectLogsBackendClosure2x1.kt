/*
 * Builds the diagnostics zip. One Compressor is opened on the archive file, the host's log
 * directory is added under a generated top-level name, and the same name generator is then passed
 * on to archiveUserLogs for the clients' entries.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import kotlinx.coroutines.CoroutineScope
import java.io.File

// Writes the host's log folder into the archive, then the logs collected from each client.
internal class BackendDiagnosticsUtilCollectLogsBackendClosure2x1(
  private val project: Project?,
  private val archive: File,
  private val userLogs: List<Triple<File?, String, String?>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    Compressor.Zip(archive).use { zip ->
      val logDir = File(PathManager.getLogPath())
      // archiveUserLogs gets this generator, so names in both steps come from one record of names
      // already used.
      val prefixGenerator = UniqueNameGenerator()
      zip.addDirectory(prefixGenerator.generateUniqueName(logDir.name), logDir)
      archiveUserLogs(userLogs, prefixGenerator, zip)
    }
  }
}
