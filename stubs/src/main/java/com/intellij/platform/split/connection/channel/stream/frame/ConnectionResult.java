// Stand-in for the host platform: the frame that tells how a connection attempt ended.
package com.intellij.platform.split.connection.channel.stream.frame;

public class ConnectionResult extends Frame {
  public ConnectionResult(byte[] bytes) {
    super(bytes);
  }
}
