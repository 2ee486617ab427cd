// Stand-in for the host platform: thrown when a task is cancelled.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException implements com.intellij.openapi.diagnostic.ControlFlowException {
  public ProcessCanceledException() { }

  public ProcessCanceledException(Throwable cause) { super(cause); }
}
