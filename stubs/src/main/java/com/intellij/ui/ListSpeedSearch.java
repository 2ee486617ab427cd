// Stand-in for the host platform: type-to-find in a list, by the text [toText] gives each item.
package com.intellij.ui;

import javax.swing.JList;
import java.util.function.Function;

public final class ListSpeedSearch {
  public static <T> void installOn(JList<T> list, Function<? super T, String> toText) {
    SpeedSearchKeys.install(list, () -> list.getModel().getSize(), i -> toText.apply(list.getModel().getElementAt(i)), list::setSelectedIndex);
  }
}
