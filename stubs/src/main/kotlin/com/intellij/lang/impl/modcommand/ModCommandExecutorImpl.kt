// Stand-in for the host platform: the executor of commands; it performs the messages that a command holds (written
// to the log) and nothing else, as there is no editor, clipboard or browser here.
package com.intellij.lang.impl.modcommand

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor

open class ModCommandExecutorImpl : ModCommandExecutor {
  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    messages(command).forEach { LOG.info(it.messageText) }
  }

  /**
   * Unlike the platform, nothing is applied; only the first error is reported.
   */
  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult =
    ModCommandExecutor.BatchExecutionResult(messages(command).firstOrNull { it.kind == ModDisplayMessage.MessageKind.ERROR }?.messageText)

  private fun messages(command: ModCommand): List<ModDisplayMessage> = when (command) {
    is ModCompositeCommand -> command.commands().flatMap { messages(it) }
    is ModDisplayMessage -> listOf(command)
    else -> emptyList()
  }

  private companion object {
    val LOG: Logger = Logger.getInstance(ModCommandExecutorImpl::class.java)
  }
}
