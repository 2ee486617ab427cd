package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;
import com.intellij.ide.licensing.ProjectHandle;

/**
 * Extends the raw PluginLicense of the licensing package.
 */
public class AssetSyncManager extends PluginLicense {
  private final ProjectHandle projectHandle;
  /**
   * Holds the flags object, although every member of FeatureFlags is static.
   */
  private final FeatureFlags featureFlags;

  public AssetSyncManager(ProjectHandle projectHandle, long key, FeatureFlags featureFlags) {
    this.projectHandle = projectHandle;
    this.featureFlags = featureFlags;
  }
}
