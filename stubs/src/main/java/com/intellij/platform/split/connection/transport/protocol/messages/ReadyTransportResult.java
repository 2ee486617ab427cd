// Stand-in for the host platform: the other side's answer whether the new transport is ready.
package com.intellij.platform.split.connection.transport.protocol.messages;

public class ReadyTransportResult extends ConnectionResult {
  private final boolean ready;

  public ReadyTransportResult(boolean ready) {
    this.ready = ready;
  }

  public boolean isReady() {
    return ready;
  }
}
