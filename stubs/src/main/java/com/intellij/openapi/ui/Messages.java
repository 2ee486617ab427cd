// Stand-in for the host platform: host API.
package com.intellij.openapi.ui;

public class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  public static String getCancelButton() {
    // Always English here; the platform gives the localized text.
    return "Cancel";
  }

  public static javax.swing.Icon getQuestionIcon() {
    return javax.swing.UIManager.getIcon("OptionPane.questionIcon");
  }

  /** Asks yes, no or cancel; where there is no display, nobody answered: the answer is CANCEL. */
  public static int showYesNoCancelDialog(com.intellij.openapi.project.Project project, String message, String title, String yesText,
                                          String noText, String cancelText, javax.swing.Icon icon) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).info(title + ": " + message);
      return CANCEL;
    }
    // [project] goes unused; the platform places the dialog over the project's window.
    int choice = javax.swing.JOptionPane.showOptionDialog(null, message, title, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
                                                          javax.swing.JOptionPane.QUESTION_MESSAGE, icon,
                                                          new String[]{yesText, noText, cancelText}, yesText);
    return choice == 0 ? YES : choice == 1 ? NO : CANCEL;
  }

  public static javax.swing.Icon getWarningIcon() {
    return javax.swing.UIManager.getIcon("OptionPane.warningIcon");
  }

  /** Asks to go on or not; where there is no display, nobody agreed: the answer is CANCEL. */
  public static int showOkCancelDialog(com.intellij.openapi.project.Project project, String message, String title, String okText,
                                       String cancelText, javax.swing.Icon icon) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).info(title + ": " + message);
      return CANCEL;
    }
    int choice = javax.swing.JOptionPane.showOptionDialog(null, message, title, javax.swing.JOptionPane.OK_CANCEL_OPTION,
                                                          javax.swing.JOptionPane.WARNING_MESSAGE, icon, new String[]{okText, cancelText}, okText);
    return choice == 0 ? OK : CANCEL;
  }

  /** Shows an error; where there is no display, it is written to the log. */
  public static void showErrorDialog(com.intellij.openapi.project.Project project, String message, String title) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).warn(title + ": " + message);
    }
    else {
      javax.swing.JOptionPane.showMessageDialog(null, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Shows an error over [component]; where there is no display, it is written to the log. */
  public static void showErrorDialog(java.awt.Component component, String message, String title) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).warn(title + ": " + message);
    }
    else {
      javax.swing.JOptionPane.showMessageDialog(component, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  public static void showErrorDialog(String message, String title) {
    showErrorDialog((com.intellij.openapi.project.Project)null, message, title);
  }

  public static javax.swing.Icon getErrorIcon() {
    return javax.swing.UIManager.getIcon("OptionPane.errorIcon");
  }

  /** Shows a message over the project's frame; there is no frame here, so it shows on its own. */
  public static void showMessageDialog(com.intellij.openapi.project.Project project, String message, String title, javax.swing.Icon icon) {
    showMessageDialog((java.awt.Component)null, message, title, icon);
  }

  /** Shows a message; where there is no display, it is written to the log. */
  public static void showMessageDialog(java.awt.Component parent, String message, String title, javax.swing.Icon icon) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).info(title + ": " + message);
    }
    else {
      javax.swing.JOptionPane.showMessageDialog(parent, message, title, javax.swing.JOptionPane.INFORMATION_MESSAGE, icon);
    }
  }

  /** Asks to choose one of the options and answers its index; where there is no display, the default option. */
  public static int showDialog(java.awt.Component parent, String message, String title, String[] options, int defaultOptionIndex, javax.swing.Icon icon) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Messages.class).info(title + ": " + message);
      return defaultOptionIndex;
    }
    return javax.swing.JOptionPane.showOptionDialog(parent, message, title, javax.swing.JOptionPane.DEFAULT_OPTION,
                                                    javax.swing.JOptionPane.QUESTION_MESSAGE, icon, options, options[defaultOptionIndex]);
  }
}
