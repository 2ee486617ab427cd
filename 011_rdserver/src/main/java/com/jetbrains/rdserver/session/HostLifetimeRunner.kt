/*
 * Opens a host connection tied to the supplied lifetime definition and returns its holder, with
 * the same steps as HostLifetimeBinder.
 */
package com.jetbrains.rdserver.session

import com.intellij.platform.split.connection.workspace.host.lifecycle.WorkspaceConnectionHolder
import com.intellij.platform.split.connection.workspace.host.lifecycle.WorkspaceHost
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

internal class HostLifetimeRunner(
  private val host: WorkspaceHost,
  private val definition: LifetimeDefinition
) {
  /**
   * Each call invokes openConnection again, since no holder is cached here.
   */
  suspend fun run(): WorkspaceConnectionHolder {
    return host.openConnection(definition)
  }
}
