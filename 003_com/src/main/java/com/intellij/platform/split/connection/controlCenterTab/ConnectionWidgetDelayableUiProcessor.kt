package com.intellij.platform.split.connection.controlCenterTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Simulates a slow UI for the connection configuration tab: keeps the EDT busy for the UI delay once a second. */
internal class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  private var job: Job? = null

  /** Starts over with [uiDelay]; `null` stops the delays. */
  fun launchUiDelaysProcessorInternal(uiDelay: Duration?) {
    // Cancelling the old job first means a new delay replaces it instead of running alongside.
    job?.cancel()
    job = scope.launch {
      ConnectionWidgetDelayableUiProcessorLaunchUiDelaysProcessorInternalClosure2x1()(uiDelay)
    }
  }
}
