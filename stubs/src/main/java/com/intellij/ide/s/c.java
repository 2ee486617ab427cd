// Stand-in for the host platform: the obfuscated check of a licence key.
package com.intellij.ide.s;

@FunctionalInterface
public interface c {
  boolean s(com.intellij.s.X.s key);
}
