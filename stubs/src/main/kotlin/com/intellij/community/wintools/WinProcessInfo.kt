// Stand-in for the host platform's Windows tools: facts about a process, from the JDK's process handles.
package com.intellij.community.wintools

import java.nio.file.Path

class WinProcessInfo(val pid: Long, val commandLine: String?, val executable: Path?, val parentId: Long?) {
  companion object {
    @JvmStatic
    fun get(pid: Long): Result<WinProcessInfo> = runCatching {
      val handle = ProcessHandle.of(pid).orElseThrow { IllegalArgumentException("no process $pid") }
      val info = handle.info()
      WinProcessInfo(pid, info.commandLine().orElse(null), info.command().map { Path.of(it) }.orElse(null),
                     handle.parent().map { it.pid() }.orElse(null))
    }
  }
}
