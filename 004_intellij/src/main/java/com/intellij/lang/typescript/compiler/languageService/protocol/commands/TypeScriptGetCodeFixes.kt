/*
 * Sends the server's getCodeFixes command with the given arguments and turns its reply into a
 * response whose body is the array of code actions.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCodeActionInfo
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptGetCodeFixesResponse

/** Asks the server for the code actions that fix the given errors in a span of a file. */
class TypeScriptGetCodeFixes(args: TypeScriptGetCodeFixesRequestArgs) :
  TypeScriptServiceQueueCommand<TypeScriptGetCodeFixesRequestArgs, TypeScriptGetCodeFixesResponse>("getCodeFixes", args) {
  override fun processResult(result: TypeScriptServiceResult): TypeScriptGetCodeFixesResponse? =
    result.body?.let {
      TypeScriptGetCodeFixesResponse().apply {
        body = JSLanguageServiceQueue.SharedGson.GSON.fromJson(it, Array<TypeScriptCodeActionInfo>::class.java)
      }
    }
}
