// Stand-in for the host platform: builds a popup that lets the user choose from a list.
package com.intellij.openapi.ui.popup;

public interface IPopupChooserBuilder<T> {
  JBPopup createPopup();

  IPopupChooserBuilder<T> setTitle(String title);

  IPopupChooserBuilder<T> setFont(java.awt.Font font);

  IPopupChooserBuilder<T> setRenderer(javax.swing.ListCellRenderer<? super T> renderer);

  IPopupChooserBuilder<T> setNamerForFiltering(com.intellij.util.Function<? super T, String> namer);

  IPopupChooserBuilder<T> withHintUpdateSupply();

  IPopupChooserBuilder<T> setItemsChosenCallback(com.intellij.util.Consumer<? super java.util.Set<? extends T>> callback);
}
