/*
 * Issues ideGetResolvedSignature and returns the reply body as a JSON object, or null when the
 * body is not one. Like the element-type command, it builds an update context only when both an
 * element and a file to commit are supplied, and the config file may be null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommandWithUpdate
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

internal class TypeScriptGetResolvedSignatureCommand(
  args: TypeScriptGetResolvedSignatureRequestArgs,
  elementToCommit: PsiElement?,
  fileToCommit: VirtualFile?,
  configFile: VirtualFile?,
) : TypeScriptServiceQueueCommandWithUpdate<TypeScriptGetResolvedSignatureRequestArgs, JsonObject>("ideGetResolvedSignature", args) {
  /**
   * Evaluated once at construction, unlike the getter-based protocolSupport, so every read returns
   * the same instance.
   */
  override val updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo? =
    if (elementToCommit != null && fileToCommit != null)
      TypeScriptServiceEvaluationSupport.UpdateContextInfo(elementToCommit, fileToCommit, configFile)
    else
      null

  override val protocolSupport: TypeScriptServiceQueueCommand.ProtocolSupport
    get() = TypeScriptServiceQueueCommand.UniversalSupport(true)

  override fun processResult(result: TypeScriptServiceResult): JsonObject? {
    return result.body as? JsonObject
  }
}
