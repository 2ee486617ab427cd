/*
 * A suspend function object that sends open and then close for the same init.ts path under the
 * TypeScript compiler folder, returning only the close command's result.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs
import io.opentelemetry.api.trace.Span

import java.io.File

// Opens and then closes a placeholder file so the server sets up its state.
internal class TypeScriptServerServiceImplCompanionSendOpenFakeFileClosure2(
  private val service: JSLanguageServiceQueue
) : suspend (Span) -> JSLanguageServiceQueue.CommandResult? {
  override suspend fun invoke(span: Span): JSLanguageServiceQueue.CommandResult? {
    // The path is built relative to the compiler folder, and its absolute form is used for both
    // commands so they name the same file.
    val file = File(TypeScriptUtil.getTypeScriptCompilerFolderFile(), "typescript/init.ts")
    val open = OpenFakeFileCommand(TypeScriptFileWithConfigArgs(file.absolutePath))
    val close = CloseFakeFileCommand(TypeScriptFileWithConfigArgs(file.absolutePath))
    // The open result is dropped; close is only sent after this call returns, so the server sees
    // the file opened before it is closed.
    service.execute(open)
    // The caller gets the close command's result, which may be null.
    return service.execute(close)
  }
}
