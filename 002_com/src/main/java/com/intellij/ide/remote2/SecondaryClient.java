package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;
import com.intellij.ide.licensing.ProjectHandle;

/**
 * Extends the raw PluginLicense of the licensing package.
 */
public class SecondaryClient extends PluginLicense {
  /**
   * Holds the flags object, although every member of FeatureFlags is static.
   */
  private final FeatureFlags featureFlags;
  private final ProjectHandle projectHandle;

  public SecondaryClient(FeatureFlags featureFlags, ProjectHandle projectHandle, long key) {
    this.featureFlags = featureFlags;
    this.projectHandle = projectHandle;
  }
}
