package com.jetbrains.thinclient.diagnostics

/** The state of the client's connection that log collection reads: the marker of the connection flow that runs, if one does. */
object ThinClientConnectionState {
  /**
   * Volatile, so readers on other threads see the latest marker; null means no flow is running.
   */
  @Volatile
  var marker: Any? = null

  fun flowMarker(): Any? = marker
}
