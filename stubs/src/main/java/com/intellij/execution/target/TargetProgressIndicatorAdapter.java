// Stand-in for the host platform: a run target's progress shown on a progress indicator.
package com.intellij.execution.target;

import com.intellij.openapi.progress.ProgressIndicator;

public final class TargetProgressIndicatorAdapter implements TargetProgressIndicator {
  private final ProgressIndicator myIndicator;

  public TargetProgressIndicatorAdapter(ProgressIndicator indicator) { myIndicator = indicator; }
}
