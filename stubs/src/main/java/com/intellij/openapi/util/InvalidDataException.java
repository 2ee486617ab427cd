// Stand-in for the host platform: stored settings that can't be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
  public InvalidDataException() {
  }
}
