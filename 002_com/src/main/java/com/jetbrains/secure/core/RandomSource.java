package com.jetbrains.secure.core;

import java.security.SecureRandom;

public interface RandomSource {
  SecureRandom obtain(final short format, final short rate,
      final int activation) throws IllegalAccessException;
}
