// Stand-in for the host platform: makes the frame that announces a new transport of a type.
package com.intellij.platform.split.connection.transport.protocol.messages;

import com.intellij.platform.split.connection.TransportType;
import com.intellij.platform.split.connection.channel.stream.frame.Frame;
import java.nio.charset.StandardCharsets;

public final class FrameFactory {
  private FrameFactory() {
  }

  public static Frame create(TransportType source) {
    return new Frame(source.getStringId().getBytes(StandardCharsets.UTF_8));
  }
}
