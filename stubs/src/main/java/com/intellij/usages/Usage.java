// Stand-in for the host platform: a usage that a search found.
package com.intellij.usages;

public interface Usage {
  Usage[] EMPTY_ARRAY = new Usage[0];
}
