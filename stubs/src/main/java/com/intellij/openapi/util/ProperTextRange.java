// Stand-in for the host platform: a text range whose offsets are never negative.
package com.intellij.openapi.util;

public class ProperTextRange extends TextRange {
  public ProperTextRange(int startOffset, int endOffset) {
    super(startOffset, endOffset);
    if (startOffset < 0) throw new IllegalArgumentException("Negative offset: " + startOffset);
  }
}
