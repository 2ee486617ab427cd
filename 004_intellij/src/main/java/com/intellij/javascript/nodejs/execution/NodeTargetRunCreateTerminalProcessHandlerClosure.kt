/*
 * Killable process handler for a Node target run that filters every output chunk before listeners
 * see it and takes its reader options from the run's configuration.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.process.KillableProcessHandler
import com.intellij.openapi.util.Key
import com.intellij.util.io.BaseOutputReader
import java.io.File
import java.nio.charset.Charset
import java.util.function.UnaryOperator

class NodeTargetRunCreateTerminalProcessHandlerClosure(
  process: Process,
  private val messagesFilter: UnaryOperator<String>,
  private val nodeTargetRun: NodeTargetRun,
  commandLine: String, charset: Charset, files: Set<File>
) : KillableProcessHandler(process, commandLine, charset, files) {

  /**
   * When the filter returns null the chunk is dropped and listeners never receive it.
   */
  override fun notifyTextAvailable(text: String, outputType: Key<*>) {
    val filteredText = messagesFilter.apply(text)
    if (filteredText != null) {
      super.notifyTextAvailable(filteredText, outputType)
    }
  }

  /**
   * Configured reader options win; without them the run's blocking options apply.
   */
  override fun readerOptions(): BaseOutputReader.Options {
    return nodeTargetRun.options.processReaderOptions ?: nodeTargetRun.blockingReaderOptions()
  }
}
