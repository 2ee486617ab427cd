// Stand-in for the host platform's LSP client: a server's completion items handed to the IDE's completion.
package com.intellij.platform.lsp.impl.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.platform.lsp.impl.LspServerImpl

/** Adds the lookup element of each item to [resultSet]. */
fun <T> processCompletionItemsImpl(
  server: LspServerImpl,
  document: Document,
  offset: Int,
  resultSet: CompletionResultSet,
  items: List<T>,
  createLookupElement: (T) -> LookupElement,
) {
  // Unlike the platform, server, document and offset are ignored.
  for (item in items) {
    resultSet.addElement(createLookupElement(item))
  }
}
