package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.openapi.diagnostic.thisLogger
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

/** Reads a process's command line, executable and parent from /proc. */
object LinuxProcessInfoUtil : ProcessInfoUtil {
  override fun get(pid: Long): ProcessInfoUtil.ProcessInfo {
    val dir = Path.of("/proc", pid.toString())
    // No directory means no such process, or no /proc.
    if (!Files.isDirectory(dir)) return ProcessInfoUtil.missingProcessInfo
    return try {
      // arguments are separated by NUL characters
      val commandLine = Files.readAllBytes(dir.resolve("cmdline")).toString(Charsets.UTF_8).trimEnd('\u0000').replace('\u0000', ' ')
      // An unreadable exe link leaves the executable null rather than failing the whole lookup.
      val executable = try { Files.readSymbolicLink(dir.resolve("exe")) } catch (e: IOException) { null }
      // the parent pid is the second field after the command name, which stands in parentheses
      val stat = Files.readString(dir.resolve("stat"))
      // Splitting after the last ')' copes with spaces and parentheses in the name: "12 (a b) S 1
      // ..." gives ["S", "1", ...], so the parent is 1.
      val parentPid = stat.substringAfterLast(')').trim().split(' ').getOrNull(1)?.toLongOrNull()
      // An empty cmdline, as kernel threads have, gives null.
      ProcessInfoUtil.ProcessInfo(pid, commandLine.ifEmpty { null }, executable, parentPid)
    }
    catch (e: IOException) {
      thisLogger().warn(e)
      ProcessInfoUtil.missingProcessInfo
    }
  }
}
