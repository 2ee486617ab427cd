// Stand-in for the host platform: the stages of the start.
package com.intellij.diagnostic;

/** The stages of the application's start; the stand-in application is ready once it is made. */
public enum LoadingState {
  APP_STARTED, COMPONENTS_LOADED, APP_READY;

  public boolean isOccurred() {
    // Every stage reports as reached in this stub, unlike the platform, which answers by how far
    // the start has got.
    return true;
  }
}
