// Stand-in for the host platform: a range of text offsets, start inclusive, end exclusive.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    if (startOffset > endOffset) throw new IllegalArgumentException("Invalid range: (" + startOffset + "," + endOffset + ")");
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public static TextRange allOf(String s) {
    return new TextRange(0, s.length());
  }

  public int getStartOffset() { return myStartOffset; }

  public int getEndOffset() { return myEndOffset; }

  public int getLength() { return myEndOffset - myStartOffset; }

  public boolean isEmpty() { return myStartOffset == myEndOffset; }

  public TextRange shiftRight(int delta) { return new TextRange(myStartOffset + delta, myEndOffset + delta); }

  public TextRange shiftLeft(int delta) { return shiftRight(-delta); }

  public String substring(String str) { return str.substring(myStartOffset, myEndOffset); }

  public CharSequence subSequence(CharSequence sequence) { return sequence.subSequence(myStartOffset, myEndOffset); }

  public boolean contains(TextRange range) { return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset; }

  public boolean intersects(TextRange range) { return myStartOffset <= range.myEndOffset && range.myStartOffset <= myEndOffset; }

  public boolean containsOffset(int offset) { return myStartOffset <= offset && offset <= myEndOffset; }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStartOffset == myStartOffset && r.myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() { return 31 * myStartOffset + myEndOffset; }

  @Override
  public String toString() { return "(" + myStartOffset + "," + myEndOffset + ")"; }
}
