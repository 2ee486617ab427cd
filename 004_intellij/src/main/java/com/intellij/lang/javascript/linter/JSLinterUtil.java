package com.intellij.lang.javascript.linter;

import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers that the linter views and annotations share.
 */
public final class JSLinterUtil {
  private JSLinterUtil() {
  }

  /** The indent that lines a component up with the text of a radio button, past its circle and gap. */
  public static int getMarginForRadioButton(@NotNull JRadioButton radioButton) {
    Icon icon = radioButton.getIcon() != null ? radioButton.getIcon() : UIManager.getIcon("RadioButton.icon");
    return radioButton.getInsets().left + (icon != null ? icon.getIconWidth() : 0) + radioButton.getIconTextGap();
  }
}
