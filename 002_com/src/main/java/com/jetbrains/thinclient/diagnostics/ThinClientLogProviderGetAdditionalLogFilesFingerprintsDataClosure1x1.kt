/*
 * Asks the session's diagnostics model for fingerprint data, as the suspend block that the log
 * provider passes to runBlockingCancellable.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.thinclient.connection.SessionLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

// Requests the fingerprints from the diagnostics model, giving up with null after ten seconds
internal class ThinClientLogProviderGetAdditionalLogFilesFingerprintsDataClosure1x1(internal val project: Project) :
  suspend (CoroutineScope) -> FingerprintsData? {
  override suspend fun invoke(scope: CoroutineScope): FingerprintsData? {
    // If the remote call does not complete within ten seconds, withTimeoutOrNull cancels it and
    // returns null, which the caller handles as having no host fingerprints.
    return withTimeoutOrNull(10.seconds) {
      SessionLocator.getSession(project).codeWithMeDiagnosticsModel.getFingerprints.startSuspending(Unit)
    }
  }
}
