// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.s.p;

public class v extends RuntimeException {
  public v() {
  }
}
