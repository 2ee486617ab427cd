// Stand-in for the host platform: the action that a question hint runs when the user agrees.
package com.intellij.codeInsight.hint;

public interface QuestionAction {
  /** Runs the action; whether it did something. */
  boolean execute();
}
