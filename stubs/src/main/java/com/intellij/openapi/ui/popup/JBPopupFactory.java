// Stand-in for the host platform: makes popups.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataContext;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  /** A popup that lists the actions of [actionGroup] under [title]. */
  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext, boolean showNumbers,
                                          Runnable disposeCallback, int maxRowCount) {
    return new ListPopup() {
    };
  }
}
