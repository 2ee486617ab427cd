// Stand-in for the host platform: the stack of popups that are shown, the last on top.
package com.intellij.openapi.ui.popup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StackingPopupDispatcher {
  private static final StackingPopupDispatcher INSTANCE = new StackingPopupDispatcher();

  private final List<JBPopup> popups = new CopyOnWriteArrayList<>();

  public static StackingPopupDispatcher getInstance() {
    return INSTANCE;
  }

  public void onPopupShown(JBPopup popup) {
    popups.add(popup);
  }

  public void onPopupHidden(JBPopup popup) {
    popups.remove(popup);
  }
}
