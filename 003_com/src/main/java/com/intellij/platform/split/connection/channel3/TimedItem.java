package com.intellij.platform.split.connection.channel3;

import com.intellij.platform.split.connection.channel.stream.frame.Frame;

/** A frame to hand on once its delay has passed. */
public record TimedItem(long delayMillis, Frame payload) {
  /**
   * The delay in milliseconds, not a point in time.
   */
  public long time() {
    return delayMillis;
  }

  public Frame value() {
    return payload;
  }
}
