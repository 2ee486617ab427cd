// Stand-in for the host platform: the frame that acknowledges another.
package com.intellij.platform.split.connection.channel.stream.frame;

public class AckFrame extends Frame {
  public AckFrame(byte[] bytes) {
    super(bytes);
  }
}
