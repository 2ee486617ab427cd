/*
 * Collects parts in the order they are appended, up to the count given at construction.
 */
package com.jetbrains.remote.protocol.session.core.message;

import java.util.ArrayList;
import java.util.List;

/** A message of a fixed number of parts, appended in order. */
public class StructuredMessage extends Message {
  private final int size;
  private final List<Object> parts = new ArrayList<>();

  public StructuredMessage(int size, short keyHigh, short keyMid, int keyLow) {
    this.size = size;
  }

  public void append(Object part, long key) {
    // With a size of 2 the first two appends succeed and the third throws IllegalStateException,
    // while a size of 0 rejects every append.
    if (parts.size() == size) throw new IllegalStateException("the message has all its " + size + " parts");
    parts.add(part);
  }

  /**
   * Returns the live list rather than a copy, so it shows later appends.
   */
  public List<Object> getParts() {
    return parts;
  }
}
