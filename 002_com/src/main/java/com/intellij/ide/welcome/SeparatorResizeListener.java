package com.intellij.ide.welcome;

import com.intellij.util.ui.JBEmptyBorder;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import java.awt.event.ComponentAdapter;

public class SeparatorResizeListener extends ComponentAdapter {
  private final LicenseDialogPanel licenseDialogPanel;
  private final JSeparator jSeparator;
  private final JSeparator jSeparator2;
  private final JScrollPane jScrollPane;
  private final JBEmptyBorder jBEmptyBorder;
  private final JComponent jComponent;

  public SeparatorResizeListener(LicenseDialogPanel licenseDialogPanel, JSeparator jSeparator, JSeparator jSeparator2, JScrollPane jScrollPane, JBEmptyBorder jBEmptyBorder, JComponent jComponent) {
    this.licenseDialogPanel = licenseDialogPanel;
    this.jSeparator = jSeparator;
    this.jSeparator2 = jSeparator2;
    this.jScrollPane = jScrollPane;
    this.jBEmptyBorder = jBEmptyBorder;
    this.jComponent = jComponent;
  }
}
