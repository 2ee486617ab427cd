// Stand-in for the host platform: in-place rename; whether it shows its balloons without a display.
package com.intellij.refactoring.rename.inplace;

public class InplaceRefactoring {
  private static volatile boolean showBalloonInHeadlessMode;

  public static void setShowBalloonInHeadlessMode(boolean show) {
    showBalloonInHeadlessMode = show;
  }

  public static boolean isShowBalloonInHeadlessMode() {
    return showBalloonInHeadlessMode;
  }
}
