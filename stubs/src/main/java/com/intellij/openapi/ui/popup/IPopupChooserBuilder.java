// Stand-in for the host platform: builds a popup that lets the user choose from a list.
package com.intellij.openapi.ui.popup;

public interface IPopupChooserBuilder<T> {
  JBPopup createPopup();
}
