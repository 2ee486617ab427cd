// Stand-in for the host platform: where a test's output is printed: text and links.
package com.intellij.execution.testframework;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.ui.ConsoleViewContentType;

public interface Printer {
  void print(String text, ConsoleViewContentType contentType);

  void printHyperlink(String text, HyperlinkInfo info);
}
