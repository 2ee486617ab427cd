// Stand-in for the host platform: shows popups beside what opened them. The stand-in host has no
// window, so showing shows nothing.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.popup.ListPopup;

public final class PopupUtil {
  public static void showForActionButtonEvent(ListPopup popup, AnActionEvent e) {
  }
}
