package com.intellij.lang.javascript.linter;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings page body of one linter: shows an extended state and gives back what the user set.
 */
public interface JSLinterView<T extends JSLinterState> {
  @Nullable JComponent getComponent();

  /**
   * Shows both the settings and the enabled flag.
   */
  void setExtendedState(@NotNull ExtendedLinterState<T> extendedState);

  /**
   * Reads the settings and the enabled flag back from the controls.
   */
  @NotNull ExtendedLinterState<T> getExtendedState();

  /** Called when the page is closed or its view replaced; a view with nothing to release keeps this. */
  default void disposeResources() {
  }
}
