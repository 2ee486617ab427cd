// Stand-in for the grammar-checker plug-in: drops the grammar problems that a language does not want reported.
package com.intellij.grazie.text;

public abstract class ProblemFilter {
  public abstract boolean shouldIgnore(TextProblem problem);
}
