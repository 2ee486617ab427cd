// Stand-in for the host platform's coverage plug-in: coverage data that could not be loaded, and why.
package com.intellij.coverage;

public final class FailedCoverageLoadingResult extends CoverageLoadingResult {
  private final String myReason;
  private final Throwable myException;

  public FailedCoverageLoadingResult(String reason) {
    super(null);
    myReason = reason;
    myException = null;
  }

  public FailedCoverageLoadingResult(Throwable exception, boolean collectedCorrectly) {
    super(null);
    myReason = exception.getMessage();
    myException = exception;
  }

  public String getReason() { return myReason; }

  public Throwable getException() { return myException; }
}
