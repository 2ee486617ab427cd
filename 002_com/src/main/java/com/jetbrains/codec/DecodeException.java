/*
 * An unchecked decode failure that carries a message and its underlying cause.
 */
package com.jetbrains.codec;

public class DecodeException extends RuntimeException {
  public DecodeException(String message, Throwable cause, long hint) {
    super(message, cause);
  }
}
