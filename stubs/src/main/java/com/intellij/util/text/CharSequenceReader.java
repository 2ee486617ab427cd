// Stand-in for the host platform: a Reader over a CharSequence.
package com.intellij.util.text;

import java.io.Reader;

public final class CharSequenceReader extends Reader {
  private final CharSequence myText;
  private int myPos;

  public CharSequenceReader(CharSequence text) { myText = text; }

  @Override
  public int read(char[] buf, int off, int len) {
    if (myPos >= myText.length()) return -1;
    int n = Math.min(len, myText.length() - myPos);
    for (int i = 0; i < n; i++) buf[off + i] = myText.charAt(myPos++);
    return n;
  }

  @Override
  public void close() { }
}
