/*
 * A message part carrying a byte array; getBytes returns that same array, not a copy.
 */
package com.jetbrains.remote.protocol.session.core.message;

public class BytesMessage extends Message {
  private final byte[] bytes;

  public BytesMessage(long key, byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
