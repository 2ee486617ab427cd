// Stand-in for the host platform: the links of a console editor; the text of a document's line.
package com.intellij.execution.impl;

import com.intellij.openapi.editor.Document;

public final class EditorHyperlinkSupport {
  private EditorHyperlinkSupport() { }

  /** The text of [lineNumber], with its line break when [includeEol] and it has one. */
  public static String getLineText(Document document, int lineNumber, boolean includeEol) {
    CharSequence text = document.getCharsSequence();
    int start = document.getLineStartOffset(lineNumber);
    int end = start;
    while (end < text.length() && text.charAt(end) != '\n') end++;
    if (includeEol && end < text.length()) end++;
    return text.subSequence(start, end).toString();
  }
}
