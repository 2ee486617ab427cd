// Stand-in for the host platform: hands a command line given to the running application to the starter it names.
package com.intellij.ide

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class CommandLineProcessorResult(val project: Project?, val future: Deferred<CliResult>)

object CommandLineProcessor {
  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    val starter = args.firstOrNull()?.let { ApplicationStarter.findStarter(it) }
    val result = when {
      starter == null -> CliResult(1, "no command ${args.firstOrNull()}")
      !starter.canProcessExternalCommandLine() -> CliResult(1, "command ${args.first()} takes no external command line")
      else -> starter.processExternalCommandLine(args, currentDirectory)
    }
    return CommandLineProcessorResult(null, CompletableDeferred(result))
  }
}
