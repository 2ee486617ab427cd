// Stand-in for the host platform: the commands that an intention or quick fix gives back, for the host to perform.
package com.intellij.modcommand

import com.intellij.openapi.project.Project

/** Where a command was asked for: the project and the offset in its file. */
class ActionContext(val project: Project, val offset: Int)

sealed interface ModCommand {
  companion object {
    /** A command that only tells the user of an error. */
    @JvmStatic
    fun error(message: String): ModCommand = ModDisplayMessage(message, ModDisplayMessage.MessageKind.ERROR)
  }
}

class ModCompositeCommand(private val commands: List<ModCommand>) : ModCommand {
  fun commands(): List<ModCommand> = commands
}

class ModDisplayMessage(val messageText: String, val kind: MessageKind) : ModCommand {
  enum class MessageKind { INFORMATION, ERROR }
}

object ModNothing : ModCommand

/**
 * Unlike the platform's, these commands carry no data, so nothing can act on them.
 */
class ModChooseAction : ModCommand

class ModCopyToClipboard : ModCommand

class ModOpenUrl : ModCommand

class ModCreateFile : ModCommand

class ModDeleteFile : ModCommand

class ModMoveFile : ModCommand

class ModHighlight : ModCommand

class ModNavigate : ModCommand

class ModStartRename : ModCommand

class ModStartTemplate : ModCommand

class ModUpdateFileText : ModCommand

class ModUpdateReferences : ModCommand

class ModUpdateSystemOptions : ModCommand

class ModEditOptions : ModCommand

class ModShowConflicts : ModCommand

/** Performs commands. */
interface ModCommandExecutor {
  /** How a batch run of a command ended: [errorMessage] is null on success. */
  class BatchExecutionResult(val errorMessage: String?)

  fun executeInteractively(context: ActionContext, command: ModCommand, editor: com.intellij.openapi.editor.Editor?)

  fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult
}
