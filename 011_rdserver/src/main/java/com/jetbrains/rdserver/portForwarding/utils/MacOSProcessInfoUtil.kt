package com.jetbrains.rdserver.portForwarding.utils

import java.nio.file.Path

/** Takes a process's command line, executable and parent from the JDK's process handles. */
object MacOSProcessInfoUtil : ProcessInfoUtil {
  override fun get(pid: Long): ProcessInfoUtil.ProcessInfo {
    // A process that has ended or can't be seen gives the missing info; each field the handle
    // can't tell stays null.
    val handle = ProcessHandle.of(pid).orElse(null) ?: return ProcessInfoUtil.missingProcessInfo
    val info = handle.info()
    return ProcessInfoUtil.ProcessInfo(pid, info.commandLine().orElse(null), info.command().map { Path.of(it) }.orElse(null),
                                       handle.parent().map { it.pid() }.orElse(null))
  }
}
