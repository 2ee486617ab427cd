package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSFunction;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether the interfaces a refactoring looks at already declare a method.
 */
public interface JSInterfaceContainmentVerifier {
  /**
   * True when one of the checked interfaces already declares [method].
   */
  boolean checkedInterfacesContain(@NotNull JSFunction method);
}
