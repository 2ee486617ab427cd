// Stand-in for JCEF: an int that a handler sets for its caller.
package org.cef.misc;

/**
 * Unlike JCEF's IntRef, this stub has no get, so a value that is set cannot be read back.
 */
public class IntRef {
  private int value;

  public void set(int value) {
    this.value = value;
  }
}
