// Stand-in for the host platform: a frame of the split-mode protocol, held as its bytes.
package com.intellij.platform.split.connection.channel.stream.frame;

import java.nio.ByteBuffer;

public class Frame {
  private final byte[] bytes;

  public Frame(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public ByteBuffer newBuffer() {
    return ByteBuffer.wrap(bytes.clone());
  }
}
