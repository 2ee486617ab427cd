// Stand-in for the host platform: a progress indicator with no UI that can be cancelled.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean myCanceled;

  public static ProgressIndicator notNullize(ProgressIndicator indicator) {
    return indicator != null ? indicator : new EmptyProgressIndicator();
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }

  @Override
  public void cancel() {
    myCanceled = true;
  }
}
