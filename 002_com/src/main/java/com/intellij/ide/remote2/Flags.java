package com.intellij.ide.remote2;

/** The machine-id reader's flow flags: its checks always run, and none is skipped. */
public class Flags {
  public static boolean skipChecks() {
    return false;
  }

  public static boolean runChecks() {
    return true;
  }
}
