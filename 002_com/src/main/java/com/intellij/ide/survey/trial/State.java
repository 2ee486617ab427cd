package com.intellij.ide.survey.trial;

import com.intellij.ide.survey.ClientDescriptor;

/** The obfuscator's guard array of the licence proxies. */
class State {
  private static ClientDescriptor[] markers;

  /**
   * Returns the array itself, not a copy, so every caller shares the same elements.
   */
  static ClientDescriptor[] markers() {
    return markers;
  }
}
