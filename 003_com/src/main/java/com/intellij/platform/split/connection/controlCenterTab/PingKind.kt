package com.intellij.platform.split.connection.controlCenterTab

/** The pings that the tab shows: straight over the transport, or through the UI thread of the other side. */
enum class PingKind(val description: String) {
  /**
   * Each kind carries its human-readable label in description.
   */
  DIRECT("Direct ping"),
  UI("UI ping"),
}
