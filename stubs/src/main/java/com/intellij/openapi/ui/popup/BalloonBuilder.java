// Stand-in for the host platform: makes a balloon; a balloon opens no window here.
package com.intellij.openapi.ui.popup;

public class BalloonBuilder {
  private long myFadeoutTime;

  /** How long the balloon stays before it fades out, in milliseconds. */
  public BalloonBuilder setFadeoutTime(long fadeoutTime) {
    myFadeoutTime = fadeoutTime;
    return this;
  }

  public Balloon createBalloon() {
    return new Balloon() { };
  }
}
