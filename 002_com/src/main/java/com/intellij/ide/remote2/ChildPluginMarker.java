package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;
import com.intellij.ide.licensing.ProjectHandle;

/**
 * Extends the raw PluginLicense of the licensing package.
 */
public class ChildPluginMarker extends PluginLicense {
  private final ProjectHandle projectHandle;

  public ChildPluginMarker(ProjectHandle projectHandle, long key) {
    this.projectHandle = projectHandle;
  }
}
