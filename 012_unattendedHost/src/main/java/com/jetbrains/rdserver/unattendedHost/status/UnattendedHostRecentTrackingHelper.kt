/*
 * Once started, a single daemon thread rewrites a status file, named after this process's id under
 * the system path, with the current time in milliseconds. It does so at once and then every 30
 * seconds.
 */
package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Keeps the host's status file fresh, so that a tool listing recent hosts sees this one as running. */
object UnattendedHostRecentTrackingHelper {
  private val LOG = logger<UnattendedHostRecentTrackingHelper>()
  private const val RENEWAL_SECONDS = 30L
  private var renewal: ScheduledFuture<*>? = null

  val statusFile: Path
    get() = Path.of(PathManager.getSystemPath(), "unattended", "status-${ProcessHandle.current().pid()}")

  @Synchronized
  fun startCommonStatusRenewal() {
    // Because this check runs under the lock, repeated calls create only one executor and one
    // schedule.
    if (renewal != null) return
    val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "unattended host status").apply { isDaemon = true } }
    renewal = executor.scheduleAtFixedRate(::renewStatus, 0, RENEWAL_SECONDS, TimeUnit.SECONDS)
  }

  private fun renewStatus() {
    try {
      Files.createDirectories(statusFile.parent)
      Files.writeString(statusFile, System.currentTimeMillis().toString())
    }
    catch (e: IOException) {
      LOG.warn("can't renew ${statusFile}: ${e.message}")
    }
  }
}
