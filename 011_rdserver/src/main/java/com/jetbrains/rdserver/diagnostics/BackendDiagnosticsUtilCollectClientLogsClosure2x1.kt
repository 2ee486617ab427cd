package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.util.progress.ProgressReporter
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import java.io.File

// Gets one client's logs as a step of the collection: its archive, its name, and the error when there is none.
internal class BackendDiagnosticsUtilCollectClientLogsClosure2x1(private val reporter: ProgressReporter) :
  suspend (ClientAppSession) -> Triple<File?, String, String?> {
  /**
   * Each client counts as one sized step of the progress.
   */
  override suspend fun invoke(session: ClientAppSession): Triple<File?, String, String?> =
    reporter.sizedStep(1, session.name) {
      try {
        Triple(getLogsFromClient(session), session.name, null)
      }
      catch (e: LogTransmissionException) {
        Triple(null, session.name, e.message)
      }
    }
}
