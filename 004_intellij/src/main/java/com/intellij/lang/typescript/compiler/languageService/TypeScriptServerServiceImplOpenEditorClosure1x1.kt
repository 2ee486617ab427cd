/*
 * Opens one file in the TypeScript service by building an open-editor command under a read action,
 * running it on the server process, and then queueing the file for compilation.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

@Suppress("DEPRECATION")
internal class TypeScriptServerServiceImplOpenEditorClosure1x1(
  private val server: TypeScriptServerServiceImpl,
  private val file: VirtualFile,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Nothing is sent or queued when no command can be built or no process is running.
    val command = readAction { server.createOpenEditorCommand(file) } ?: return
    val service = server.getProcess()
    if (service == null) return

    service.execute(command)
    server.addToCompileQueueWithUpdate(listOf(file))
  }
}
