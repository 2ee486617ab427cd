// Stand-in for the host platform: the check that a plug-in runs in a paid edition of the host. There is none here, so it always refuses.
package com.intellij.ultimate;

public final class PluginVerifier {
  private PluginVerifier() { }

  public static void verifyUltimatePlugin() {
    throw new IllegalStateException("This plug-in needs a paid edition of the host, which is not here");
  }
}
