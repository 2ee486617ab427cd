package com.intellij.ide.remote2;

public class Flags {
  private static boolean skipChecks;

  public static boolean skipChecks() {
    return skipChecks;
  }

  private static boolean runChecks;

  public static boolean runChecks() {
    return runChecks;
  }
}
