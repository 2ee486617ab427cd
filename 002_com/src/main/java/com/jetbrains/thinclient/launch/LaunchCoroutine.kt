/*
 * Launches the host's event at this index under the tag, passing a callback that notifies the
 * owner of that same index.
 */
package com.jetbrains.thinclient.launch

import com.intellij.ide.s.v

internal class LaunchCoroutine(
  private val host: LaunchHost,
  private val index: Int,
  private val tag: String,
) {
  fun run() {
    val event = host.eventAt(index)
    host.launch(event, tag = tag) { host.notifyOwner(index) }

    // When v.s() is null, listener descriptors become a one-slot array holding null.
    if (v.s() == null) { ConnectionStateListener.setDescriptors(arrayOfNulls(1)) }
  }
}
