package com.intellij.ide.access;

/** A licensed client; the class also keeps the obfuscator's guard array. */
public class ClientDescriptor {
  private static ClientDescriptor[] current;

  /**
   * Returns the shared array itself, not a copy; callers see later changes.
   */
  public static ClientDescriptor[] current() {
    return current;
  }
}
