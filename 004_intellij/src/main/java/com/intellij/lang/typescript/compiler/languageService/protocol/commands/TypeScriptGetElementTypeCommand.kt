/*
 * Issues ideGetElementType for a range in a file and inherits JSON parsing and statistics
 * reporting from the element-type base. An update context is built only when both the element and
 * the file to commit are given, with the config file optional. The service's type evaluation
 * support decides whether a cached reply is still current, and the forced variant rebuilds this
 * command from the stored context.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

internal class TypeScriptGetElementTypeCommand(
  args: TypeScriptGetElementTypeRequestArgs,
  elementToCommit: PsiElement?,
  fileToCommit: VirtualFile?,
  configFile: VirtualFile?
) :
  TypeScriptGetElementTypeCommandBase<TypeScriptGetElementTypeRequestArgs>("ideGetElementType", args,
                                                                           if (elementToCommit == null || fileToCommit == null)
                                                                             null
                                                                           else
                                                                             TypeScriptServiceEvaluationSupport.UpdateContextInfo(elementToCommit, fileToCommit, configFile)) {
  override val protocolSupport: TypeScriptServiceQueueCommand.ProtocolSupport
    get() = TypeScriptServiceQueueCommand.UniversalSupport(true)

  public override fun isResponseUpToDate(service: TypeScriptService, cachedResponse: JsonObject): Boolean {
    return service.typeEvaluationSupport.isGetElementTypeResponseUpToDate(cachedResponse)
  }

  public override fun copyWithForceReturn(): TypeScriptGetElementTypeCommandBase<TypeScriptGetElementTypeRequestArgs> {
    val args = arguments.copy(forceReturnType = true)
    // A null context came from a missing element or file, so passing back null values rebuilds a
    // null context again; the stored projectFile is passed as the config file.
    return TypeScriptGetElementTypeCommand(args, updateContext?.element, updateContext?.file, updateContext?.projectFile)
  }
}
