// Stand-in for the host platform: a progress indicator that can be cancelled on its own and is also cancelled with
// the one it wraps.
package com.intellij.concurrency;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;

public class SensitiveProgressWrapper extends EmptyProgressIndicator {
  private final ProgressIndicator myOriginal;

  public SensitiveProgressWrapper(ProgressIndicator original) {
    myOriginal = original;
  }

  @Override
  public boolean isCanceled() {
    return super.isCanceled() || myOriginal.isCanceled();
  }
}
