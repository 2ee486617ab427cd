// Stand-in for the host platform: builds a question to the user.
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

public abstract class MessageDialogBuilder {
  protected final String myTitle;
  protected final String myMessage;

  protected MessageDialogBuilder(String title, String message) {
    myTitle = title;
    myMessage = message;
  }

  public static YesNo yesNo(String title, String message) {
    return new YesNo(title, message);
  }

  public static final class YesNo extends MessageDialogBuilder {
    private YesNo(String title, String message) {
      super(title, message);
    }

    /** Asks yes or no; where there is no display, nobody agreed: the answer is no. */
    public boolean ask(Project project) {
      if (java.awt.GraphicsEnvironment.isHeadless()) {
        Logger.getInstance(MessageDialogBuilder.class).info(myTitle + ": " + myMessage);
        return false;
      }
      return javax.swing.JOptionPane.showConfirmDialog(null, myMessage, myTitle, javax.swing.JOptionPane.YES_NO_OPTION) ==
             javax.swing.JOptionPane.YES_OPTION;
    }
  }
}
