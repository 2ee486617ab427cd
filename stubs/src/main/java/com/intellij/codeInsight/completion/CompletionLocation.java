// Stand-in for the host platform: where completion runs, as the weighers see it.
package com.intellij.codeInsight.completion;

public class CompletionLocation {
  private final CompletionParameters myParameters;

  public CompletionLocation(CompletionParameters parameters) {
    myParameters = parameters;
  }
}
