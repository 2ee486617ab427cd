// Stand-in for the host platform's coverage plug-in: where problems met while loading coverage go.
package com.intellij.coverage;

public interface CoverageLoadErrorReporter {
  void reportError(String message);

  void reportWarning(String message, Throwable e);
}
