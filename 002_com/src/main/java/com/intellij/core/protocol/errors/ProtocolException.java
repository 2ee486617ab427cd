/*
 * An unchecked exception that may carry a message.
 */
package com.intellij.core.protocol.errors;

public class ProtocolException extends RuntimeException {
  public ProtocolException() {
  }

  public ProtocolException(String message) {
    super(message);
  }
}
