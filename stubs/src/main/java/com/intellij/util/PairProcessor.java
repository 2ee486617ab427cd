// Stand-in for the host platform: a callback over pairs that returns false to stop.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S first, T second);
}
