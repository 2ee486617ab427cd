// Stand-in for the host platform: which characters make up a word of the word index.
package com.intellij.psi.impl.cache.impl.id;

public final class IdTableBuilding {
  private IdTableBuilding() {
  }

  public static boolean isWordCodePoint(int c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
