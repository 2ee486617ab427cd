package com.intellij.lang.javascript.config;

/**
 * The "moduleResolution" compiler option of a config; UNKNOWN where it is absent or not recognised.
 */
public enum JSModuleResolution {
  /**
   * Only CLASSIC turns off node-like lookup in a resolve context; UNKNOWN is handled like NODE
   * there.
   */
  UNKNOWN, NODE, NODENEXT, BUNDLER, CLASSIC
}
