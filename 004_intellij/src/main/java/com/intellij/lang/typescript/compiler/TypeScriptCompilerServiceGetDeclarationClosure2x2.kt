/*
 * Asks the TypeScript service for the definitions at a file location and returns their file spans,
 * as a suspending function over a coroutine scope. The command is sent through the service's
 * sendCommand, and the answer is decoded with the Gson from JSLanguageServiceUtil. Only the
 * definitions part of the response body is kept.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptDefinitionAndBoundSpanCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDefinitionAndBoundSpanResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptCompilerServiceGetDeclarationClosure2x2(
  private val service: TypeScriptCompilerService,
  private val args: TypeScriptFileLocationRequestArgs,
) : suspend (CoroutineScope) -> Array<TypeScriptResponseCommon.FileSpan>? {
  override suspend fun invoke(scope: CoroutineScope): Array<TypeScriptResponseCommon.FileSpan>? {
    // A missing reply, answer or body each ends in null.
    val item = service.sendCommand(TypeScriptDefinitionAndBoundSpanCommand(args)) ?: return null
    val answer = item.answer ?: return null
    val gson = JSLanguageServiceUtil.getGson(service)
    val definitionResponse = gson.fromJson(answer.getElement(), TypeScriptDefinitionAndBoundSpanResponse::class.java)
    return definitionResponse.body?.definitions
  }
}
