package com.intellij.cwm.plugin.ui

/** The notifications that the host of a collaborative session shows. */
object CWMHostNotifications {
  enum class DisplayId(val value: String) {
    /**
     * These values are the ids the balloon holder reports in declaration order; renaming one
     * changes the reported id.
     */
    GUEST_CONNECTED("cwm.host.guest.connected"),
    GUEST_DISCONNECTED("cwm.host.guest.disconnected"),
    FOLLOWING_RETARGETED("cwm.host.following.retargeted"),
  }
}
