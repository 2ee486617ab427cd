/*
 * Decides per file whether the TypeScript compiler service should provide inlay hints, and
 * remembers failures of that service across the project. getSupported first applies fixed checks
 * (registry flag, a TypeScriptCompilerService that supports hints, context, version 4.4 or later),
 * then consults a shared state. reportStatus moves that state to KnownFailure on one specific
 * service error and back to Okay on success. Once the failure timeout passes, reading the state
 * turns KnownFailure into Probe. state and stateSetTimeNs are read and written only under
 * synchronized(this).
 */
package com.intellij.lang.typescript.editing

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.editing.InlayHintsServiceSupported.ProbeAfterFailure
import com.intellij.lang.typescript.editing.InlayHintsServiceSupported.Supported
import com.intellij.lang.typescript.editing.InlayHintsServiceSupported.UnsupportedOrFailed
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Service(Service.Level.PROJECT)
internal class TypeScriptInlayHintsSupportedService(val project: Project) {
  private enum class ServiceHintsState {
    Okay,
    KnownFailure,
    Probe
  }
  private var state: ServiceHintsState = ServiceHintsState.Okay
  /**
   * Monotonic time of the last state change, reset by every reportStatus call and by the switch to
   * Probe.
   */
  private var stateSetTimeNs: Long = System.nanoTime()

  fun getSupported(file: PsiFile): InlayHintsServiceSupported {
    if (!Registry.get(ENABLED_KEY).asBoolean()) return UnsupportedOrFailed

    val virtualFile = file.virtualFile ?: return UnsupportedOrFailed
    val service = TypeScriptServiceHolder.getForFile(project, virtualFile) ?: return UnsupportedOrFailed
    if (service !is TypeScriptCompilerService || !service.supportsInlayHints(file)) return UnsupportedOrFailed

    // The context check runs inside a read action.
    if (ReadAction.compute<Boolean, RuntimeException> { service.isDisabledByContext(virtualFile) }) return UnsupportedOrFailed

    val tsVersion = service.getServiceVersion()
    // An unknown version counts as supported; 4.3 is rejected, while 4.4 and any 5.x pass.
    val versionSupported = tsVersion == null || tsVersion.major >= 5 || tsVersion.major == 4 && tsVersion.minor >= 4
    if (!versionSupported) return UnsupportedOrFailed

    // Reading currentState may itself switch KnownFailure to Probe.
    return when (currentState) {
      ServiceHintsState.Okay -> Supported
      ServiceHintsState.KnownFailure -> UnsupportedOrFailed
      ServiceHintsState.Probe -> ProbeAfterFailure
    }
  }

  /**
   * On success the state becomes Okay. A failure whose message contains both marker strings
   * becomes KnownFailure, and any other failure keeps the current state. The timestamp is reset on
   * every call. The return inside the inline synchronized block leaves reportStatus without
   * notifying, so a notice is shown only for Okay to KnownFailure or for a non-Okay state to Okay.
   * A failing probe therefore returns to KnownFailure silently.
   */
  fun reportStatus(success: Boolean, message: String?) {
    val notifText = synchronized(this) {
      val oldState = state
      state = if (success) ServiceHintsState.Okay
        else if (message?.contains("Error processing request. Debug Failure. Unexpected node") == true &&
                              message.contains("visitForDisplayParts")) ServiceHintsState.KnownFailure
        else oldState
      stateSetTimeNs = System.nanoTime()
      if (oldState == ServiceHintsState.Okay && state == ServiceHintsState.KnownFailure)
        JavaScriptBundle.message("notification.provideInlayHints.serviceDisabled")
      else if (oldState != ServiceHintsState.Okay && state == ServiceHintsState.Okay)
        JavaScriptBundle.message("notification.provideInlayHints.serviceRestored")
      else return
    }
    // The notification is built after the lock is released.
    NotificationGroupManager.getInstance()
      .getNotificationGroup("provideInlayHints status")
      .createNotification(notifText, NotificationType.INFORMATION)
      .notify(project)
  }

  // A known failure turns into a probe once the registry timeout has elapsed
  private val currentState: ServiceHintsState
    get() = synchronized(this) {
      if (state == ServiceHintsState.KnownFailure) {
        val ns = System.nanoTime() - stateSetTimeNs
        // The registry value is in milliseconds and is compared in nanoseconds: a value of 1000
        // means more than 1,000,000,000 ns must have passed.
        if (ns > Registry.intValue("typescript.service.provideInlayHints.failureTimeoutMs").toDuration(DurationUnit.MILLISECONDS).inWholeNanoseconds) {
          state = ServiceHintsState.Probe
          // The timestamp is restarted so that the time spent in Probe is measured from this
          // switch.
          stateSetTimeNs = System.nanoTime()
        }
      }
      state
    }

  companion object {
    const val ENABLED_KEY: String = "typescript.service.provideInlayHints.enabled"

    fun service(project: Project): TypeScriptInlayHintsSupportedService =
      project.getService(TypeScriptInlayHintsSupportedService::class.java)

    fun getSupported(file: PsiFile): InlayHintsServiceSupported = service(file.project).getSupported(file)
  }
}
