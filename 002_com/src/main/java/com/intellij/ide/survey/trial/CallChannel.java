package com.intellij.ide.survey.trial;

import com.intellij.ide.survey.ClientDescriptor;

/** A named value channel of a licence model; the class also keeps the obfuscator's guard array. */
public class CallChannel<T> {
  /**
   * Channels hold no name or data, so they are told apart only by identity. Each static instance
   * is its own key.
   */
  public static final CallChannel<Object> ERROR = new CallChannel<>();

  public static final CallChannel<Object> INFO = new CallChannel<>();

  private static ClientDescriptor[] clients;

  /**
   * Returns the array itself, not a copy, so every caller sees the same elements.
   */
  public static ClientDescriptor[] clients() {
    return clients;
  }
}
