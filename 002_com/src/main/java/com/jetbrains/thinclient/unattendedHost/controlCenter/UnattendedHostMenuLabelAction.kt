package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.util.Key

/** The toolbar's host label; its presentation carries the host's status under [STATUS_KEY]. */
class UnattendedHostMenuLabelAction {
  companion object {
    /**
     * A presentation with no status stored gives null for this key.
     */
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
