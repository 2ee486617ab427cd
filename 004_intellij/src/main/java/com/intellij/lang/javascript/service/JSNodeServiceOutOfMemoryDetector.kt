/*
 * Detects out-of-memory crashes of a Node-based service by watching its process output. The
 * listener remembers whether stderr carried one of two heap-allocation failure messages. Only when
 * the process then terminates with a nonzero exit code does it set oomDetected and call
 * handleCrashDetected. By default that logs an error and reports to a usage collector, and
 * subclasses may override it.
 */
package com.intellij.lang.javascript.service

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class JSNodeServiceOutOfMemoryDetector(
  protected val project: Project,
  protected val serviceName: String,
  private val fusClass: Class<*>,
  private val configuredMemoryLimitMb: Int?,
) {
  @Volatile
  var oomDetected: Boolean = false
    private set

  val processListener: ProcessListener = object : ProcessListener {
    @Volatile
    private var crashTextSeen: Boolean = false

    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      // Once an OOM has been recorded, later output is no longer scanned.
      if (oomDetected) return
      if (!ProcessOutputType.isStderr(outputType)) return
      val text = event.text
      handleErrorText(text)
    }

    private fun handleErrorText(message: CharSequence) {
      if (
        message.contains("Allocation failed - JavaScript heap out of memory") ||
        message.contains("Allocation failed - process out of memory")
      ) {
        crashTextSeen = true
      }
    }

    override fun processTerminated(event: ProcessEvent) {
      // Both conditions are needed: the message alone, followed by exit code 0, sets nothing.
      if (crashTextSeen && event.exitCode != 0) {
        oomDetected = true
        handleCrashDetected()
      }
    }
  }

  protected open fun handleCrashDetected() {
    logger<JSNodeServiceOutOfMemoryDetector>().error("OOM crash detected in $serviceName service"
                                                     + configuredMemoryLimitMb?.let { " with configured max memory $it MB" }.orEmpty())
    // A missing limit is reported as 0.
    JSLanguageServiceOutOfMemoryUsagesCollector.detectedOom(project, fusClass, configuredMemoryLimitMb ?: 0)
  }
}
