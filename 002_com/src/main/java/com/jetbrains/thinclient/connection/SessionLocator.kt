package com.jetbrains.thinclient.connection

import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.thinclient.fs.ThinClientVirtualFileManager

/** Finds the protocol session with the host that a project of this client is opened through. */
object SessionLocator {
  /**
   * The project only names the error. The session is the file manager's single protocol, which is
   * null once it has ended.
   */
  fun getSession(project: Project): IProtocol =
    ThinClientVirtualFileManager.getInstance().protocol ?: throw IllegalStateException("${project.name} has no session with a host")
}
