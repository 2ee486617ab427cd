package com.intellij.ide.access;

import com.intellij.ide.IdeBundle;

/** Looks up a licensing text by its key. */
public class StringLookup {
  /**
   * seed is not used; the text comes from IdeBundle by key alone.
   */
  public static String lookup(String key, long seed) {
    return IdeBundle.message(key);
  }
}
