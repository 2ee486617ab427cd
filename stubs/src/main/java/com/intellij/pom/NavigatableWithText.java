// Stand-in for the host platform: a navigatable that names its navigate action.
package com.intellij.pom;

public interface NavigatableWithText extends Navigatable {
  String getNavigateActionText(boolean focusEditor);
}
