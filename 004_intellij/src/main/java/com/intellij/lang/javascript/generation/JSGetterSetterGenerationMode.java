package com.intellij.lang.javascript.generation;

/**
 * Which accessor a generation makes: a getter or a setter.
 */
public enum JSGetterSetterGenerationMode {
  /**
   * Ordinals follow declaration order: Getter is 0, Setter is 1.
   */
  Getter,
  Setter
}
