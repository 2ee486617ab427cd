/*
 * A message part that carries one BigInteger, set at construction and returned by getValue.
 */
package com.jetbrains.remote.protocol.session.core.message;

import java.math.BigInteger;

public class BigIntegerMessage extends Message {
  private final BigInteger value;

  public BigIntegerMessage(BigInteger value, long key) {
    this.value = value;
  }

  public BigInteger getValue() {
    return value;
  }
}
