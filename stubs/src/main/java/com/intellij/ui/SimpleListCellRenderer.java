// Stand-in for the host platform: a list cell renderer that shows one text a value.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.util.function.Function;

public abstract class SimpleListCellRenderer<T> {
  /** Shows [getText] of a value, and [nullValue] for none. */
  public static <T> ListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    return (JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) -> {
      Component component = renderer.getListCellRendererComponent(list, null, index, selected, hasFocus);
      renderer.setText(value == null ? nullValue : getText.apply(value));
      return component;
    };
  }
}
