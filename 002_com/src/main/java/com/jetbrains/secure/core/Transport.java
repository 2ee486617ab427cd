package com.jetbrains.secure.core;

public interface Transport {
  String describe(long computed);

  int priority();

  void apply(final short format, final short rate,
      final int activation, final byte salt) throws IllegalAccessException;

  void write(final byte[] source,
      final short format, final int activation, final short rate,
      final int offset, final int ticket) throws IllegalAccessException;

  int read(final byte[] destination, final int activation,
      final long computed) throws IllegalAccessException;

  void flush(final long computed) throws IllegalAccessException;
}
