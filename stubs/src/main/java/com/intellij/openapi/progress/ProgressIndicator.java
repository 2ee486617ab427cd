// Stand-in for the host platform: the progress of a task.
package com.intellij.openapi.progress;

/**
 * All defaults do nothing, so cancel() never makes isCanceled() true, unlike the platform.
 */
public interface ProgressIndicator {
  default void setText(String text) { }

  default void setText2(String text) { }

  default String getText2() { return null; }

  default void setFraction(double fraction) { }

  default void setIndeterminate(boolean indeterminate) { }

  default boolean isIndeterminate() { return false; }

  default boolean isCanceled() { return false; }

  default void cancel() { }

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
