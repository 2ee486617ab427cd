/*
 * Answers a clean command by sending the TypeScript server a reload-projects command.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean
import kotlinx.coroutines.CoroutineScope

@Suppress("DEPRECATION")
internal class TypeScriptServerServiceImplSendCleanCommandToCompilerClosure1x1(
  private val clean: TypeScriptServiceCommandClean,
  private val server: TypeScriptServerServiceImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val path = clean.compilerId
    // A null or blank compiler id sends the command with no arguments.
    if (path.isNullOrBlank()) {
      server.sendCommand(TypeScriptReloadProjectsCommand())
    }
    else {
      // Otherwise the compiler id is converted to a local file path and set as the project file
      // name, so the reload names that project.
      val args = TypeScriptFileWithConfigArgs()
      args.projectFileName = with(LocalFilePath) { path.asLocalFilePath() }
      server.sendCommand(TypeScriptReloadProjectsCommand(args))
    }
  }
}
