package com.jetbrains.codeWithMe.certpath;

/** A licence token that is malformed or whose signature or checksum doesn't hold. */
public class InvalidTokenException extends Exception {
  /**
   * Checked, so callers must handle or declare it.
   */
  public InvalidTokenException(String message) {
    super(message);
  }
}
