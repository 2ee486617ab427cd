// Stand-in for the host platform: an action that may change files, run inside a write action or not.
package com.intellij.codeInsight.intention;

public interface FileModifier {
  default boolean startInWriteAction() {
    return true;
  }
}
