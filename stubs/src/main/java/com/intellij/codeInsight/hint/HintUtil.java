// Stand-in for the host platform: the labels that editor hints show.
package com.intellij.codeInsight.hint;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class HintUtil {
  private HintUtil() {
  }

  /** A label asking [text] (HTML), with [icon] before it. */
  public static JComponent createQuestionLabel(String text, Icon icon) {
    return new JLabel("<html>" + text + "</html>", icon, SwingConstants.LEFT);
  }

  /** A label telling [text] (HTML). */
  public static JComponent createInformationLabel(String text) {
    return new JLabel("<html>" + text + "</html>");
  }
}
