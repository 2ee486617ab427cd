package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;
import com.intellij.ide.licensing.ProjectHandle;

/**
 * Extends the raw PluginLicense of the licensing package.
 */
public class TicketClient extends PluginLicense {
  private final ProjectHandle projectHandle;
  private final FeatureFlags featureFlags;

  /**
   * The key comes split into 16 + 16 + 32 bits, with the flags argument placed between the parts.
   */
  public TicketClient(ProjectHandle projectHandle, short keyHigh, short keyMiddle, FeatureFlags featureFlags, int keyLow) {
    this.projectHandle = projectHandle;
    this.featureFlags = featureFlags;
  }
}
