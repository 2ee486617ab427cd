/*
 * Fetches the log archive that a client announced. It gets the file transmission service on the
 * event thread, then asks it to receive the file given by the archive's name and uuid.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

// Receives the log archive that the client [name] sent.
internal class BackendDiagnosticsUtilGetLogsFromClientClosure2(
  private val logArchive: LogFileData,
  private val name: String,
  private val session: ClientAppSession,
) : suspend (CoroutineScope) -> File? {
  override suspend fun invoke(scope: CoroutineScope): File? {
    // Only the service lookup moves to the EDT; the suspending receive runs after withContext
    // returns.
    val transmissionService = withContext(Dispatchers.EDT, BackendDiagnosticsUtilGetLogsFromClientFileTransmissionHostClosure2x1(session))
    return transmissionService.receiveFile(FileTransmissionRequest(logArchive.name, logArchive.uuid))
  }
}
