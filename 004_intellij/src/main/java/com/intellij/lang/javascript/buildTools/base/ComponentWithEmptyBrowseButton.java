package com.intellij.lang.javascript.buildTools.base;

import org.jetbrains.annotations.NotNull;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * A field beside an empty space as wide as a browse button, so that it lines up with the fields of a form that have one.
 */
public final class ComponentWithEmptyBrowseButton extends JPanel {
  private ComponentWithEmptyBrowseButton(@NotNull JComponent component) {
    super(new BorderLayout());
    add(component, BorderLayout.CENTER);
    // The strut takes the preferred width of a plain "..." button, so the field's right edge lines
    // up with fields that have a real browse button.
    add(Box.createHorizontalStrut(new JButton("...").getPreferredSize().width), BorderLayout.EAST);
  }

  public static @NotNull ComponentWithEmptyBrowseButton wrap(@NotNull JComponent component) {
    return new ComponentWithEmptyBrowseButton(component);
  }
}
