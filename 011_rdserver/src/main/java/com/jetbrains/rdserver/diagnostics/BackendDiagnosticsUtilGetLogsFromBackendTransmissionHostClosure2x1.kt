/*
 * Wraps a client session in a suspend function object that, when invoked, looks up the
 * FileTransmissionService tied to that session.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import kotlinx.coroutines.CoroutineScope

internal class BackendDiagnosticsUtilGetLogsFromBackendTransmissionHostClosure2x1(private val session: ClientAppSession) :
  suspend (CoroutineScope) -> FileTransmissionService {
  /**
   * The coroutine scope argument is unused; the result depends only on the session captured at
   * construction.
   */
  override suspend fun invoke(scope: CoroutineScope): FileTransmissionService = FileTransmissionService.getInstance(session)
}
