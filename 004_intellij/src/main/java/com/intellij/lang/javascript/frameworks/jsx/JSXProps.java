package com.intellij.lang.javascript.frameworks.jsx;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The props of a JSX component.
 */
public interface JSXProps {
  /**
   * All props of the component; empty, not null, when it has none.
   */
  @NotNull Collection<JSXProp> getValues();
}
