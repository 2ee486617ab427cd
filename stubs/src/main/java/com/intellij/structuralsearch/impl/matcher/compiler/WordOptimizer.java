// Stand-in for the structural-search engine: collects the words of a pattern that narrow the files to search.
package com.intellij.structuralsearch.impl.matcher.compiler;

public interface WordOptimizer {
  /** A word of the pattern, unless it is a typed variable, which stands for any word. */
  default void handleWord(String word, GlobalCompilingVisitor.OccurenceKind kind, CompileContext context) {
    if (word != null && !word.isEmpty() && !(word.startsWith("$") && word.endsWith("$"))) {
      GlobalCompilingVisitor.addFilesToSearchForGivenWord(word, true, kind, context);
    }
  }
}
