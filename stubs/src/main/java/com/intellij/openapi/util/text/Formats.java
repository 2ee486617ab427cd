// Stand-in for the host platform: durations and sizes as text.
package com.intellij.openapi.util.text;

import java.time.Duration;

public final class Formats {
  private Formats() {
  }

  public static String formatDuration(Duration duration) {
    // Always plain milliseconds here, unlike the host, which uses larger units.
    return duration.toMillis() + " ms";
  }
}
