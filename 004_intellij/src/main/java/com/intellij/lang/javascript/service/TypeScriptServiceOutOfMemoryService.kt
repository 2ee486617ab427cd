/*
 * Counts out-of-memory crashes per service id and chooses a response to each one. The first two
 * crashes of a service schedule a silent restart of the services on the EDT after a delay that
 * grows with each crash. Later crashes build a notification outcome and refresh editor
 * notifications. resetAll clears every count and also refreshes the notifications.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.lang.typescript.compiler.ui.NotificationOutcomeScope
import com.intellij.lang.typescript.compiler.ui.buildOutcome
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.ui.EditorNotifications
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

private val logger = logger<TypeScriptServiceOutOfMemoryService>()

@ApiStatus.Internal
@Service(Service.Level.PROJECT)
class TypeScriptServiceOutOfMemoryService(val project: Project, private val cs: CoroutineScope) {
  private val settings get() = TypeScriptCompilerSettings.getSettings(project)
  private val outOfMemoryCounters = ConcurrentHashMap<String, Int>()
  // A service's crash number up to this limit gets a silent restart, so crashes 1 and 2 do. From
  // crash 3 on, the else branch runs.
  private val silentRestartLimit = 2

  fun notifyOutOfMemory(serviceId: String) {
    // compute is atomic per key, so concurrent crashes of one service get distinct counts, and an
    // absent key starts at 1. The !! holds because the lambda never returns null.
    val counter = outOfMemoryCounters.compute(serviceId) { _, value -> (value ?: 0) + 1 }!!

    @Suppress("HardCodedStringLiteral")
    if (counter <= silentRestartLimit) {
      cs.launch(Dispatchers.EDT) {
        // wait longer with every further crash
        delay(100L * counter * counter)
        restartSilently(serviceId, counter)
      }
    }
    else {
      // The two branches differ only in the log line. The same outcome is built below either way.
      if (settings.memoryAutoIncrease) {
        logger.info("Restarting $serviceId service with increased memory after an OOM crash")
      }
      else {
        logger.info("Won't restart $serviceId service silently after an OOM crash, attempt limit exceeded")
      }
      buildOutcome(NotificationOutcomeScope(project), project)
      EditorNotifications.getInstance(project).updateAllNotifications()
    }
  }

  @Suppress("HardCodedStringLiteral")
  private fun restartSilently(serviceId: String, counter: Int) {
    // the counters are put back after the restart
    val old = HashMap(outOfMemoryCounters)
    logger.info("Restarting $serviceId service silently after an OOM crash, attempt $counter of $silentRestartLimit")
    TypeScriptServiceRestarter.restartServices(project)
    logger.debug("Restoring OOM crash counters for all services: " + old.keys.joinToString(", "))
    // Counters changed while the restart ran are replaced by the snapshot values.
    outOfMemoryCounters.clear()
    outOfMemoryCounters.putAll(old)
  }

  fun resetAll() {
    EditorNotifications.getInstance(project).updateAllNotifications()
    // Notifications are refreshed even when there is nothing to clear. The early return only skips
    // the logging and clearing.
    if (outOfMemoryCounters.isEmpty()) return
    @Suppress("HardCodedStringLiteral")
    logger.debug("Resetting OOM crash counters for all services: " + outOfMemoryCounters.keys.joinToString(", "))
    outOfMemoryCounters.clear()
  }
}
