// Stand-in for the host platform: thrown when a task is cancelled.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
  public ProcessCanceledException() { }

  public ProcessCanceledException(Throwable cause) { super(cause); }
}
