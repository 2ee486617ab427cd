package com.jetbrains.secure.core;

import java.security.SecureRandom;

class SecureRandomProvider implements RandomSource {
  final ThreadLocal<SecureRandom> randomHolder = new ThreadLocal<>();

  private SecureRandomProvider() {
  }

  @Override
  public SecureRandom obtain(final short format, final short rate,
      final int activation) throws IllegalAccessException {
    SecureRandom result = randomHolder.get();
    if (result == null) {
      randomHolder.set(new SecureRandom());
      result = randomHolder.get();
    }
    return result;
  }

  SecureRandomProvider(final NoOpListener listener) {
    this();
  }
}
