// Stand-in for the host platform: the obfuscated datagram message of the licence code's LAN transport.
package com.intellij.s.p;

/** A message's bytes and the address it came from or goes to. */
public class B {
  private final byte[] data;
  private final w endpoint;

  public B(byte[] data, long key, w endpoint) {
    this.data = data;
    this.endpoint = endpoint;
  }

  public byte[] getData() {
    return data;
  }
}
