package com.intellij.ide.s.Y;

public class Z {
  private static boolean G;

  public static boolean G() {
    return G;
  }

  private static boolean B;

  public static boolean B() {
    return B;
  }
}
