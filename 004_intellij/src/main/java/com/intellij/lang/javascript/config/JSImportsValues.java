package com.intellij.lang.javascript.config;

/**
 * The "importsNotUsedAsValues" compiler option of a config.
 */
public enum JSImportsValues {
  /**
   * The option's values, upper-cased.
   */
  REMOVE, PRESERVE, ERROR
}
