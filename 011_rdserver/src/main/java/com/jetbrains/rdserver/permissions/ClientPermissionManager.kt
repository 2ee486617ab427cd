/*
 * Holds one permissions object per client id, created on the first request and reused afterwards.
 * The owner starts with the top level of each kind and any other client with none. The levels are
 * volatile and can be changed later.
 */
package com.jetbrains.rdserver.permissions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel
import java.util.concurrent.ConcurrentHashMap

/** The access that one client session is granted, by kind; a kind without a level is not granted. */
class ClientPermissionManager private constructor(owner: Boolean) {
  @Volatile
  var toolWindowAccess: ToolWindowAccessLevel? = if (owner) ToolWindowAccessLevel.FULL else null

  @Volatile
  var terminalAccess: TerminalAccessLevel? = if (owner) TerminalAccessLevel.FULL else null

  @Volatile
  var fileAccess: FileAccessLevel? = if (owner) FileAccessLevel.WRITE else null

  @Volatile
  var runAccess: RunAccessLevel? = if (owner) RunAccessLevel.FULL else null

  /**
   * Only WRITE counts, so a null or lower file level gives false.
   */
  fun hasFileWriteAccess(): Boolean = fileAccess == FileAccessLevel.WRITE

  companion object {
    /**
     * Keyed by client id, so the owner flag is read only on a client's first request.
     */
    private val managers = ConcurrentHashMap<ClientId, ClientPermissionManager>()

    /** The session's permissions; the owner of the host is granted everything. */
    @JvmStatic
    fun getInstance(session: ClientAppSession): ClientPermissionManager =
      managers.computeIfAbsent(session.clientId) { ClientPermissionManager(session.isOwner) }

    /**
     * Resolves to the app session's object, so a change made through either session is seen by
     * both.
     */
    @JvmStatic
    fun getInstance(session: ClientProjectSession): ClientPermissionManager = getInstance(session.appSession)
  }
}
