// Stand-in for the host platform: the licence of the running product. There is no licence here, so there is no facade.
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

public final class LicensingFacade {
  private LicensingFacade() {
  }

  /** The licence's metadata; never set here. */
  public @Nullable String getMetadata() {
    return null;
  }

  /** No licence: always null. */
  public static @Nullable LicensingFacade getInstance() {
    return null;
  }
}
