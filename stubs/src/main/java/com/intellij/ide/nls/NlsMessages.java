// Stand-in for the host platform: durations as short text for the user.
package com.intellij.ide.nls;

public final class NlsMessages {
  private NlsMessages() { }

  /** The two largest units: "850 ms", "3 s 200 ms", "2 min 5 s". */
  public static String formatDurationApproximate(long millis) {
    if (millis < 1000) return millis + " ms";
    long seconds = millis / 1000;
    if (seconds < 60) return seconds + " s" + (millis % 1000 == 0 ? "" : " " + millis % 1000 + " ms");
    long minutes = seconds / 60;
    if (minutes < 60) return minutes + " min" + (seconds % 60 == 0 ? "" : " " + seconds % 60 + " s");
    return minutes / 60 + " h" + (minutes % 60 == 0 ? "" : " " + minutes % 60 + " min");
  }
}
