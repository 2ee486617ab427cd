/*
 * A message part that keeps key material together with a byte array, both final and set by the
 * constructor.
 */
package com.jetbrains.remote.reflect;

import com.jetbrains.remote.protocol.session.core.crypto.keys.KeyMaterial;
import com.jetbrains.remote.protocol.session.core.message.Message;

public class KeyMessage extends Message {
  private final KeyMaterial material;
  private final byte[] bytes;

  public KeyMessage(KeyMaterial material, byte[] bytes, long key) {
    this.material = material;
    this.bytes = bytes;
  }
}
