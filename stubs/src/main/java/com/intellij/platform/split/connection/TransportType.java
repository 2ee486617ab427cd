// Stand-in for the host platform: the kinds of transport between the two sides of split mode.
package com.intellij.platform.split.connection;

public enum TransportType {
  TCP("tcp"), QUIC("quic"), TURN("turn");

  private final String stringId;

  TransportType(String stringId) {
    this.stringId = stringId;
  }

  public String getStringId() {
    return stringId;
  }
}
