// Stand-in for the host platform: a navigatable that names its navigate action.
package com.intellij.pom;

public interface NavigatableWithText extends Navigatable {
  String getNavigateActionText(boolean focusEditor);

  /** Nothing to show here unless the navigatable says where. */
  @Override
  default void navigate(boolean requestFocus) {
  }

  @Override
  default boolean canNavigate() {
    return false;
  }
}
