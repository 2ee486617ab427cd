// Stand-in for the host platform: makes a language's quick-doc highlighting handler for each fragment it highlights.
package com.intellij.lang.documentation;

public interface QuickDocSyntaxHighlightingHandlerFactory {
  QuickDocSyntaxHighlightingHandler createHandler();
}
