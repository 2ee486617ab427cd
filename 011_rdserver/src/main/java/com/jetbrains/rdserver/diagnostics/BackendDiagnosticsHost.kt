package com.jetbrains.rdserver.diagnostics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import java.util.concurrent.ConcurrentHashMap

/** The diagnostics of one client session: the log archive that its client has sent to the host, if any. */
class BackendDiagnosticsHost private constructor() {
  /**
   * Written when logs arrive and read elsewhere. Volatile makes the latest archive visible to
   * readers.
   */
  @Volatile
  private var log: LogFileData? = null

  /** The client has sent its logs as [data]. */
  fun logSent(data: LogFileData) {
    // A later archive replaces the earlier one.
    log = data
  }

  fun getLog(): LogFileData? = log

  companion object {
    private val hosts = ConcurrentHashMap<ClientId, BackendDiagnosticsHost>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendDiagnosticsHost = hosts.computeIfAbsent(session.clientId) { BackendDiagnosticsHost() }
  }
}
