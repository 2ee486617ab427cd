// Stand-in for the host platform: a frame of another kind than the one expected came in.
package com.intellij.platform.split.connection.channel.stream.frame;

public class UnexpectedFrameException extends Exception {
  public UnexpectedFrameException(Class<?> expected, Frame actual) {
    super("expected " + expected.getSimpleName() + ", got " + actual);
  }
}
