// Stand-in for the host platform: the mode the program was started in. It runs as a remote-development
// host when the system property idea.remote.dev.host is true.
package com.intellij.idea;

public final class AppMode {
  private AppMode() { }

  /** Whether the program runs as a development build; it is none here. */
  public static boolean isRunningFromDevBuild() {
    return false;
  }

  public static boolean isRemoteDevHost() {
    return Boolean.getBoolean("idea.remote.dev.host");
  }
}
