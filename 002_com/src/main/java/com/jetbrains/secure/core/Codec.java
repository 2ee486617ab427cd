package com.jetbrains.secure.core;

public interface Codec {
  void dispatch(final boolean priority, final Token token, final long sentinel);

  int compute(final short format, final short rate,
      final int activation);

  int lookup(final long computed);

  byte[] transform(final byte[] source, final int offset,
      final long computed, final int rps) throws CheckedFailure;
}
