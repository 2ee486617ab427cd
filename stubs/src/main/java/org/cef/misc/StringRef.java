// Stand-in for JCEF: a string that a handler sets for its caller.
package org.cef.misc;

/**
 * Unlike JCEF's StringRef, this stub has no get, so a value that is set cannot be read back.
 */
public class StringRef {
  private String value;

  public void set(String value) {
    this.value = value;
  }
}
