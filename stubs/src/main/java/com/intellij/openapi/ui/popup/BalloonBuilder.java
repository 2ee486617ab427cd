// Stand-in for the host platform: makes a balloon; a balloon opens no window here.
package com.intellij.openapi.ui.popup;

public class BalloonBuilder {
  /** How long the balloon stays before it fades out, in milliseconds; the stand-in opens no balloon, so it keeps none. */
  public BalloonBuilder setFadeoutTime(long fadeoutTime) {
    return this;
  }

  public Balloon createBalloon() {
    return new Balloon() { };
  }
}
