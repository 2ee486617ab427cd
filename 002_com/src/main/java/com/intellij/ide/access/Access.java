package com.intellij.ide.access;

/** Access to a licensed client; the class also keeps the obfuscator's guard array. */
public class Access {
  private static Access[] current;

  /**
   * Returns the shared array itself, not a copy; callers see later changes.
   */
  public static Access[] getCurrent() {
    return current;
  }
}
