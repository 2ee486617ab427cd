// Stand-in for the host platform: what a live-template variable starts with.
package com.intellij.codeInsight.template;

public abstract class Expression {
  /** The text that the variable starts with. */
  public abstract String calculateResult();
}
