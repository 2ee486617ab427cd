// Stand-in for the host platform's LSP client: an LSP position in a document.
package com.intellij.platform.lsp.util

import com.intellij.openapi.editor.Document
import org.eclipse.lsp4j.Position

/** The offset of this position in [document]; null when the line is not in it or the column lies past its end. */
fun Position.getOffsetInDocument(document: Document): Int? {
  if (line < 0 || line >= document.lineCount) return null
  val offset = document.getLineStartOffset(line) + character
  return offset.takeIf { character >= 0 && it <= document.getLineEndOffset(line) }
}
