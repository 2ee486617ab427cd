/*
 * Applies a completion entry's code actions when the item is inserted, and uses the default
 * JavaScript insertion when there are none. The entry is obtained through the supplied function
 * only at insert time.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.completion.JSInsertHandler
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptLanguageServiceFix
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse

internal class TypeScriptServiceCompletionInsertHandler(
  private val getCompletionEntry: () -> TypeScriptCompletionResponse.CompletionEntryDetails,
) : InsertHandler<LookupElement> {
  override fun handleInsert(context: InsertionContext, item: LookupElement) {
    val codeActions = getCompletionEntry().codeActions
    // Both a null and an empty action list take the default path.
    if (codeActions.isNullOrEmpty()) {
      JSInsertHandler.DEFAULT.handleInsert(context, item)
      return
    }

    codeActions.forEach {
      // Each code action gets its own fix, loaded with that action as its state and then applied
      // to the current editor and file, in list order.
      val codeFix = TypeScriptLanguageServiceFix({}, 0, null, false)
      codeFix.update(TypeScriptLanguageServiceFix.State(it))
      codeFix.invoke(context.project, context.editor, context.file)
    }
  }
}
