// Stand-in for the host platform: a problem shown in the Problems view, given by its provider.
package com.intellij.analysis.problemsView;

public interface Problem {
  ProblemsProvider getProvider();

  String getText();

  default String getDescription() {
    return null;
  }
}
