// Stand-in for the host platform: reads a frame from its bytes; the stand-in keeps them as they are.
package com.intellij.platform.split.connection.channel.stream.frame;

import java.nio.ByteBuffer;

public final class FrameFactory {
  private FrameFactory() {
  }

  public static Frame read(ByteBuffer buffer) {
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    return new Frame(bytes);
  }
}
