package com.intellij.ide.survey.trial;

import com.intellij.ide.survey.ClientDescriptor;

/** The obfuscator's guard array of the trial period. */
class DescriptorRegistry {
  private static ClientDescriptor[] all;

  /**
   * Returns the array itself, not a copy, so every caller shares the same elements.
   */
  static ClientDescriptor[] all() {
    return all;
  }
}
