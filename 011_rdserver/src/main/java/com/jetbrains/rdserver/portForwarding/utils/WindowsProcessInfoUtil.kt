/*
 * Looks up Windows processes through WinProcessInfo, copying its fields into ProcessInfo on
 * success, or logging a warning and returning the shared all-null result on failure.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.community.wintools.WinProcessInfo
import com.intellij.openapi.diagnostic.thisLogger

object WindowsProcessInfoUtil : ProcessInfoUtil {
  override fun get(pid: Long): ProcessInfoUtil.ProcessInfo {
    return WinProcessInfo.get(pid).fold(
      onSuccess = { ProcessInfoUtil.ProcessInfo(it.pid, it.commandLine, it.executable, it.parentId) },
      onFailure = {
        thisLogger().warn(it)
        ProcessInfoUtil.missingProcessInfo
      }
    )
  }
}
