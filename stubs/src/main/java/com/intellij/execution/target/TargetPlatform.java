// Stand-in for the host platform: the platform (path conventions) of a run target.
package com.intellij.execution.target;

import com.intellij.execution.Platform;

public final class TargetPlatform {
  private final Platform platform;

  public TargetPlatform(Platform platform) { this.platform = platform; }

  public Platform getPlatform() { return platform; }
}
