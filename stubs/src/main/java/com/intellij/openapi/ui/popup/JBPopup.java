// Stand-in for the host platform: a popup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import java.awt.Component;
import org.jetbrains.annotations.NotNull;

public interface JBPopup extends LightweightWindow, Disposable {
  void show(@NotNull Component owner);

  /** Shows the popup at the editor's caret. */
  void showInBestPositionFor(com.intellij.openapi.editor.Editor editor);

  /** Shows the popup at the component of [dataContext]. */
  void showInBestPositionFor(com.intellij.openapi.actionSystem.DataContext dataContext);

  void cancel();

  boolean isVisible();

  boolean isDisposed();

  void setRequestFocus(boolean requestFocus);

  void addListener(JBPopupListener listener);

  void showCenteredInCurrentWindow(com.intellij.openapi.project.Project project);

  /** Closes the popup as accepted. */
  void closeOk(java.awt.event.InputEvent e);
}
