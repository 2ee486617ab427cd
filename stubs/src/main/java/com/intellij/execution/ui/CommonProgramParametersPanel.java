// Stand-in for the host platform: the common parameters of a run configuration; the stand-in host has no path
// macros, so a field gets none to offer.
package com.intellij.execution.ui;

import javax.swing.JTextField;

public class CommonProgramParametersPanel {
  public static void addMacroSupport(JTextField textField) {
  }
}
