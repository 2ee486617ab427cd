// Stand-in for the structural-search engine: what compiling a pattern builds: the pattern and the words
// that files must hold to be searched.
package com.intellij.structuralsearch.impl.matcher.compiler;

import com.intellij.structuralsearch.MatchOptions;
import com.intellij.structuralsearch.impl.matcher.CompiledPattern;

import java.util.ArrayList;
import java.util.List;

public class CompileContext {
  public record Word(String word, boolean endTransaction, GlobalCompilingVisitor.OccurenceKind kind) {
  }

  private final CompiledPattern myPattern;
  private final MatchOptions myOptions;
  private final List<Word> myWords = new ArrayList<>();

  public CompileContext(CompiledPattern pattern, MatchOptions options) {
    myPattern = pattern;
    myOptions = options;
  }

  public CompiledPattern getPattern() {
    return myPattern;
  }

  public MatchOptions getOptions() {
    return myOptions;
  }

  public List<Word> getWords() {
    return myWords;
  }
}
