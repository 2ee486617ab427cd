/*
 * Declares one method that renders a value as hex text and may throw IllegalAccessException.
 */
package com.jetbrains.codec;

public interface HexEncodable {
  String encodeHex(long hint) throws IllegalAccessException;
}
